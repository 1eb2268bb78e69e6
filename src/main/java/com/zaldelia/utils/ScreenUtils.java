/*
 * Caches the application context and a tablet flag once, then answers screen width and density
 * questions from that context. init must run before the other methods, since appContext stays null
 * until then and isTablet stays false.
 */
package com.zaldelia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    //The application context.
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static boolean isTablet;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        isTablet =
                (appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isTablet;
    }

    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity() {
        return appContext.getResources().getDisplayMetrics().density;
    }


    /**
     * Adds 0.5 so that truncating to int rounds: 10.3 dp at density 2 gives 21.1, which casts to
     * 21.
     */
    public static float dpToPx(float dp) {
        return (dp * getDensity()) + 0.5f;
    }

}
