package com.ew.sdk.nads.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ew.sdk.ads.common.AdClick;
import com.ew.sdk.nads.model.AdsData;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ad placements and network settings, read from the "ads" part of the app config that
 * ConfigManager caches in prefs "last_app_cfg".
 */
public class AdConfigService {
    private static AdConfigService instance;

    /** 0: banners in a 320x50 dp box; otherwise full width. */
    public static int banner_style;

    /** The placements by AdType hash, in config order. */
    public SparseArray<ArrayList<AdsData>> allAdDatas = new SparseArray<>();
    /** The placements by (name + placement id after the first "_" + type).hashCode(). */
    public SparseArray<AdsData> adDatas_AdIds = new SparseArray<>();
    public String vungleAppId;
    public String inmobiAccountId;
    /** Networks (or ad ids, for loads) the config switches off. */
    List<String> closeInit = Collections.emptyList();
    List<String> closeLoad = Collections.emptyList();

    public static synchronized AdConfigService getInstance() {
        if (instance == null) {
            instance = new AdConfigService();
        }
        return instance;
    }

    /**
     * Example entry of "adnets": {"name": "vungle", "type": "video", "adid": "vungle_VIDEO1",
     * "score": 2.5, "max_impressions": 20}. The ads part is also kept as LAST_AD_CONFIG_DATA and its
     * coppa_ctrl as coppa_ctrl, which SDKAgent.onLoadAds reads.
     */
    public void init() {
        // Cleared first, so a missing or unreadable config leaves no placements and initData does
        // not start.
        allAdDatas.clear();
        adDatas_AdIds.clear();
        String cfg = CoreInitializer.prefs.getString("last_app_cfg");
        if (TextUtils.isEmpty(cfg)) {
            return;
        }
        try {
            JSONObject ads = new JSONObject(cfg).optJSONObject("ads");
            if (ads == null) {
                return;
            }
            CoreInitializer.prefs.putString("LAST_AD_CONFIG_DATA", ads.toString());
            CoreInitializer.prefs.putString("coppa_ctrl", ads.optString("coppa_ctrl"));
            // optInt gives 0 when the key is missing, so a missing key means the 320x50 box.
            banner_style = ads.optInt("banner_style");
            vungleAppId = ads.optString("vungle_appid");
            inmobiAccountId = ads.optString("inmobi_accountid");
            // A missing key gives "", which splits to an empty list, so nothing is switched off.
            closeInit = Arrays.asList(TextUtils.split(ads.optString("close_init"), ","));
            closeLoad = Arrays.asList(TextUtils.split(ads.optString("close_load"), ","));
            AdClick.setStyles(ads.optJSONObject("click_ctrl"));

            JSONArray adnets = ads.optJSONArray("adnets");
            for (int i = 0; adnets != null && i < adnets.length(); i++) {
                JSONObject o = adnets.getJSONObject(i);
                AdsData data = new AdsData(o.optString("name"), o.optString("type"), o.optString("adid"));
                // A missing score is 0.
                data.score = o.optDouble("score", 0);
                data.current_impressions.max_impressions = o.optInt("max_impressions", Integer.MAX_VALUE);
                // Keyed by the type string's hashCode, the same key getAdAdapter looks up with
                // type.hashCode().
                ArrayList<AdsData> list = allAdDatas.get(data.type.hashCode());
                if (list == null) {
                    list = new ArrayList<>();
                    allAdDatas.put(data.type.hashCode(), list);
                }
                list.add(data);
                // Example: adid "vungle_VIDEO1" gives "VIDEO1". With no "_", indexOf returns -1
                // and the whole id is kept. A later entry with the same key replaces the earlier
                // one here, but both stay in allAdDatas.
                String placementId = data.adId.substring(data.adId.indexOf('_') + 1);
                adDatas_AdIds.put((data.name + placementId + data.type).hashCode(), data);
            }
        } catch (Exception e) {
            // Placements and settings read before the error are kept.
            DebugLog.error("ad config error", e);
        }
    }
}
