package com.ew.sdk.ads.common;

import org.json.JSONObject;

/**
 * Which parts of a native ad take clicks, per network and type, from the ad config's
 * "click_ctrl" (e.g. {"inmobi_native": 1}). There is no instance while the config has none.
 */
public class AdClick {
    private static AdClick instance;
    private final JSONObject styles;

    private AdClick(JSONObject styles) {
        this.styles = styles;
    }

    public static AdClick getInstance() {
        // Null until setStyles gets a non-null config, so callers must check for null.
        return instance;
    }

    public static void setStyles(JSONObject styles) {
        instance = styles == null ? null : new AdClick(styles);
    }

    /**
     * The click style 0..5 (see InMoBiAdNative); 4 when the config names none for this pair.
     */
    public int clickCtrl(String platform, String adType) {
        // The key is platform_adType, e.g. "inmobi_native".
        return styles.optInt(platform + "_" + adType, 4);
    }
}
