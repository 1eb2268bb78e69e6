package com.ew.sdk.adboost;

import com.zenratra.core.plugin.CoreInitializer;

import java.io.IOException;

/**
 * Settings of the self-promotion ads, set through SelfAgent.
 */
public class SelfConstant {
    public static boolean pushEnable = true;
    /**
     * The app was opened from a push notification.
     */
    public static boolean hasPushInterstitial;
    public static boolean hasDataAgent;
    public static boolean showCoins = true;
    /**
     * Coins paid per coin of a task.
     */
    public static float exchange = 1;
    public static String currencyUnit = "";
    private static final String ASSETS = "android_asset/";
    /**
     * The folder of the pages offerwall.htm, taskdetail.htm and morewall.htm, as a file URL path:
     * they ship in the app's assets under ew/.
     */
    public static String upZipTemplatePath = ASSETS + "ew";

    /**
     * True when the page is in the template folder.
     */
    public static boolean hasTemplate(String html) {
        try {
            // Opening and closing the stream is the existence check. The "android_asset/" prefix
            // is cut off because asset paths are relative to the assets folder. Example:
            // "ew/offerwall.htm".
            CoreInitializer.app.getAssets().open(upZipTemplatePath.substring(ASSETS.length()) + "/" + html).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
