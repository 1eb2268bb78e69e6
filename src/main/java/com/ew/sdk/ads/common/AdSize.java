package com.ew.sdk.ads.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen density and the banner size unit that fits the screen's shorter side.
 */
public class AdSize {
    public enum AdSizeUnit {
        ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728
    }

    public static float density = 1f;
    public static AdSizeUnit adSize = AdSizeUnit.ADSIZE_UNIT_320;

    /**
     * Example: 1080 px at density 3 is 360 dp, the 320 unit; 728 dp or more gives the 728 unit.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        // The shorter side is used, so rotating the screen never changes the unit.
        float dp = Math.min(metrics.widthPixels, metrics.heightPixels) / density;
        // Example: a 600 dp side is at least 468 but under 728, so it gets the 468 unit.
        adSize = dp >= 728 ? AdSizeUnit.ADSIZE_UNIT_728 : dp >= 468 ? AdSizeUnit.ADSIZE_UNIT_468 : AdSizeUnit.ADSIZE_UNIT_320;
    }
}
