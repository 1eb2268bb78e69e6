package com.ew.sdk.ads.common;

/**
 * Settings the app passes to the ad networks.
 */
public class Constant {
    /** Audience Network test device id (SDKAgent.setFacebookTestId). */
    public static String fbTestId;
    /** Child-directed treatment (SDKAgent.isChildDirected, kept in prefs "isChildDirected"). */
    public static boolean childDirected;
    /** Reload the Audience Network banner at each refresh (SDKAgent.reFacebookBanner). */
    public static boolean reFBBannerMinutes;
}
