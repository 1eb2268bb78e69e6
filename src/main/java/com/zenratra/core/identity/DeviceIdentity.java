package com.zenratra.core.identity;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.LocaleUtils;

/**
 * 设备标识与国家
 */
public class DeviceIdentity {

    /**
     * The country the geo server reported, else the device locale's region.
     */
    public static String getGeoCountry() {
        String country = CoreInitializer.prefs.getString("geo_cty");
        // A null or empty stored country falls back to the locale's region.
        return TextUtils.isEmpty(country) ? LocaleUtils.getRegion() : country;
    }

    /**
     * The device's id for ads (there is no advertising-id service here: the Android id).
     */
    public static String getAdId(Context context) {
        // Can be null where the system gives no Android id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
