/*
 * Describes banner sizes in dp and turns them into pixels for the current screen. A width of -1
 * means fill the layout, and a height of -2 means a height picked from the screen's shorter side.
 * BannerAdView reads both values when it lays out a loaded ad.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenratra.utils.DeviceUtils;

/**
 * Describes the size of the ad displayed within a banner view.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * Fills the width, with a height chosen by getSmartBannerHeight.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(320, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }

    /**
     * 根据手机屏幕大小获取广告条的高度
     */
    private static int getSmartBannerHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Using the shorter side gives the same height in both orientations. Dividing by density
        // gives dp: 1080 px at density 2 is 540 dp, which picks 60 dp, or 120 px. Widths under 320
        // dp keep 50 dp.
        double width = Math.min(metrics.widthPixels, metrics.heightPixels);
        double dpi = (width / metrics.density);
        int height = 50;
        if (dpi >= 320 && dpi < 468) {
            height = 50;
        } else if (dpi >= 468 && dpi < 728) {
            height = 60;
        } else if (dpi >= 728) {
            height = 90;
        }
        return (int) (height * metrics.density);
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public int getHeightInPixels(Context context) {
        // -2 marks a height adapted to the screen size
        if (height != -2) {
            return (int) (height * DeviceUtils.getDensity(context));
        }
        return getSmartBannerHeight(context);
    }

    public int getWidthInPixels(Context context) {
        // -1 marks a width that fills the layout
        if (width != -1) {
            return (int) (width * DeviceUtils.getDensity(context));
        }
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so callers can pass the result straight
        // into layout params.
        return -1;
    }
}
