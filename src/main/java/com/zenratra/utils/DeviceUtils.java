/*
 * Answers device questions from a Context. Connectivity comes from ConnectivityManager, memory
 * from ActivityManager, and the screen size class and metrics from the resources. The model and OS
 * release come from Build, and the install campaign comes from PreferenceStore.
 */
package com.zenratra.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Network state and device facts.
 */
public final class DeviceUtils {

    /**
     * No connectivity service, no active network, or a network that is not connected all count as
     * offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Total memory in bytes.
     */
    public static long getTotalMemory(Context context) {
        // getMemoryInfo fills in this object, and totalMem is read from it afterwards.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Masks out the screen size class, so both LARGE and XLARGE count as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Adding 0.5 before truncating makes the result round: density 2.75 and 10 dip give 27.5 + 0.5
     * = 28 px.
     */
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The campaign this install came from (utm_campaign of its install referrer), "" if none.
     */
    public static String getCampaign() {
        // Looks up the stored utm_campaign key through UtilsManager's context, so it only returns
        // what was saved there earlier.
        return PreferenceStore.getInstance(UtilsManager.getInstance().context).getString("utm_campaign");
    }
}
