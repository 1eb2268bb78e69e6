/*
 * Refreshes the device's geo data (country, area code, IP, IP feature and EU flag) from the geo
 * URL at most once per interval, caches it in the preference store and mirrors it into
 * PluginRegistry. When the cached data is still fresh and a callback is given, it skips the
 * request and reports at once. Otherwise it sends one request whose protobuf reply is saved field
 * by field, applies the GDPR consent rules, stamps the update time and then invokes the callback.
 * CoreInitializer.prefs must already be open.
 */
package com.zenratra.core.identity;

import android.text.TextUtils;

import com.zenratra.core.plugin.Callback;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.PreferenceStore;
import com.zenratra.utils.http.HttpCallback;
import com.zenratra.utils.http.HttpClient;
import com.zenratra.utils.http.HttpRequest;
import com.zenratra.utils.http.HttpResponse;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * GEO 定位刷新
 */
public class GeoUpdater {

    public static void refreshGeo(final Callback callback) {
        final PreferenceStore prefs = CoreInitializer.prefs;
        final long lastUpdateTime = prefs.getLong("geo_last_update_time");
        long currentTime = System.currentTimeMillis();

        // The interval is in seconds: a configured geoInterval above zero wins, otherwise
        // 7*24*60*60 = 604800 seconds (one week) is used.
        long diff = PluginRegistry.geoInterval > 0 ? PluginRegistry.geoInterval : 7 * 24 * 60 * 60L;
        if (DebugLog.isEnabled()) {
            DebugLog.info("geo update time==>" + PluginRegistry.geoInterval + ",diff==>" + diff);
        }
        // Elapsed milliseconds are divided by 1000 to compare against the seconds interval; e.g.
        // an update 3 days ago gives 259200 <= 604800, so no request is sent. With a null callback
        // this check is skipped and a request is always made.
        if (callback != null && (currentTime - lastUpdateTime) / 1000 <= diff) {
            // The callback only fires when an IP is already cached, so a fresh timestamp with no
            // IP returns silently and makes no request.
            if (!TextUtils.isEmpty(PluginRegistry.ip)) {
                callback.onCall();
            }
            return;
        }

        HttpClient.request(PluginRegistry.getGeoUrl(), new HttpCallback() {
            @Override
            public void onFailure(HttpRequest call, IOException e) {
                // On failure the callback is not called and the stored update time is left
                // unchanged, so the next call tries again.
                DebugLog.error("geo update onFailure", e);
            }

            @Override
            public void onResponse(HttpResponse response) {
                try {
                    // The body is a serialized GeoInfo message; if it does not parse, the catch
                    // below skips every store and the callback.
                    GeoProtos.GeoMessage.GeoInfo geoInfo = GeoProtos.GeoMessage.GeoInfo.parseFrom(response.body);
                    String cty = geoInfo.getCountry();
                    prefs.putString("geo_cty", cty);

                    String areaCode = geoInfo.getAreaCode();
                    prefs.putString("geo_areacode", areaCode);

                    String ip = geoInfo.getIp();
                    prefs.putString("ip", ip);
                    String ipfeature = geoInfo.getIpFeature();
                    prefs.putString("ipfeature", ipfeature);

                    // geoCountry is reread through DeviceIdentity after geo_cty has been written,
                    // and ip and ipFeature are read back from the store.
                    PluginRegistry.geoCountry = DeviceIdentity.getGeoCountry();
                    PluginRegistry.ip = prefs.getString("ip");
                    PluginRegistry.ipFeature = prefs.getString("ipfeature");

                    int is_eu = Integer.valueOf(geoInfo.getIsEu());
                    boolean geoConfigEnable = PluginRegistry.gdprCheckEnabled;
                    if (geoConfigEnable) {
                        // This compares the new flag with the previous isEu, before it is
                        // overwritten below: moving into the EU (old 0, new 1) clears both consent
                        // flags, a non-EU result grants both, and EU to EU leaves them as they
                        // were.
                        if (is_eu == 1 && PluginRegistry.isEu == 0) {
                            PluginRegistry.agreePolicy = false;
                            PluginRegistry.confirmGdpr = false;
                        } else if (is_eu == 0) {
                            // 如果检测到是不是欧盟用户
                            PluginRegistry.agreePolicy = true;
                            PluginRegistry.confirmGdpr = true;
                        }
                    }
                    PluginRegistry.isEu = is_eu;
                    prefs.putInt("is_eu", PluginRegistry.isEu);
                    // The update time is written only after a successful parse, which is what the
                    // freshness check above measures from.
                    prefs.putLong("geo_last_update_time", System.currentTimeMillis());
                    if (callback != null)
                        callback.onCall();

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
