/*
 * Detects which analytics SDKs are present by trying to load one known class from each, and stores
 * the results in static flags. Together with the UMENG_SWITCH meta-data flag, these flags route
 * initialisation and lifecycle calls to the per-platform wrappers. init must run first. Until it
 * does, every flag except umengSwitchOn is false, so initAnalytics, the lifecycle methods and
 * getAdjustAdid do nothing or return "".
 */
package com.zenratra.analytics.platform;

import android.app.Activity;
import android.content.Context;

import com.zenratra.core.plugin.ActivityHolder;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.ManifestUtils;

public class AnalyticsManager {

    /**
     * Starts out true, but init overwrites it with the manifest value before any Umeng wrapper is
     * reached.
     */
    protected static boolean umengSwitchOn = true;

    public static boolean adjustEnabled;
    protected static boolean umengEnabled;
    protected static boolean umengGameEnabled;
    protected static boolean gameAnalyticsEnabled;
    protected static boolean appsFlyerEnabled;

    public static void init() {
        adjustEnabled = isSdkAvailable("adjust");
        umengEnabled = isSdkAvailable("umeng");
        umengGameEnabled = isSdkAvailable("umeng_game");
        gameAnalyticsEnabled = isSdkAvailable("game_analytics");
        appsFlyerEnabled = isSdkAvailable("appsflyer_analytics");

        umengSwitchOn = ManifestUtils.getMetaBoolean(CoreInitializer.app, "UMENG_SWITCH");
        // Umeng needs both the manifest switch and the SDK class; either one missing skips it.
        if (umengSwitchOn && umengEnabled) {
            UmengPlatform.init();
        }

        // Facebook presence is not kept in a flag, so the class lookup runs again on every init
        // call.
        if (isSdkAvailable("facebook_analytics")) {
            FacebookPlatform.init();
        }

        if (adjustEnabled){
            AdjustPlatform.init();
        }

        if (appsFlyerEnabled) {
            AppsFlyerPlatform.init();
        }
    }

    /**
     * Has an effect only when the GameAnalytics class is present. It must run before initAnalytics
     * to stop initialisation, because GameAnalyticsPlatform reads the flag only at the start of
     * init.
     */
    public static void setGameAnalyticsEnabled(boolean isOpen) {
        if (gameAnalyticsEnabled) {
            GameAnalyticsPlatform.enabled = isOpen;
        }
    }

    public static void initAnalytics(Context context) {
        initUmengGame(context);

        if (gameAnalyticsEnabled) {
            // Prefers the given context when it is an Activity and otherwise falls back to
            // ActivityHolder.activity; GameAnalyticsPlatform.init returns early if that fallback
            // is null.
            if (context instanceof Activity) {
                GameAnalyticsPlatform.init((Activity) context);
            }else {
                GameAnalyticsPlatform.init(ActivityHolder.activity);
            }
        }
    }

    private static void initUmengGame(Context context) {
        if (umengSwitchOn && umengGameEnabled) {
            UmengGamePlatform.init(context);
        }
    }

    public static void resumeAnalytics(Context context) {
        if (umengSwitchOn){
            // The game variant takes priority. When both Umeng classes are present, only
            // UMGameAgent receives the call and MobclickAgent is skipped.
            if (umengGameEnabled) {
                UmengGamePlatform.onResume(context);
            } else if (umengEnabled) {
                UmengPlatform.onResume(context);
            }
        }

    }

    public static void pauseAnalytics(Context context) {
        if (umengSwitchOn) {
            if (umengGameEnabled) {
                UmengGamePlatform.onPause(context);
            } else if (umengEnabled) {
                UmengPlatform.onPause(context);
            }
        }
    }

    public static void exitAnalytics(Context context) {
        if (umengSwitchOn) {
            if (umengGameEnabled) {
                UmengGamePlatform.onExit(context);
            } else if (umengEnabled) {
                UmengPlatform.onExit(context);
            }
        }
    }

    /**
     * Unknown names return false. The match is on exact, case-sensitive strings, and a null name
     * throws a NullPointerException from the string switch.
     */
    public static boolean isSdkAvailable(String name) {
        switch (name) {
            case "umeng":
                // 检查友盟统计是否添加
                return classExists("com.umeng.analytics.MobclickAgent");
            case "umeng_game":
                // 检查友盟游戏统计是否添加
                return classExists("com.umeng.analytics.game.UMGameAgent");
            case "facebook_analytics":
                //Facebook
                return classExists("com.facebook.appevents.AppEventsLogger");
            case "adjust":
                //ADJUST
                return classExists("com.adjust.sdk.Adjust");
            case "game_analytics":
                //GA
                return classExists("com.gameanalytics.sdk.GameAnalytics");
            case "appsflyer_analytics":
                //APPSFLYER
                return classExists("com.appsflyer.AppsFlyerLib");
            default:
                return false;
        }
    }

    /**
     * Only ClassNotFoundException is turned into false; any other error thrown while loading the
     * class propagates to the caller.
     */
    private static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns "" when Adjust is absent, so callers always get a non-null string.
     */
    public static String getAdjustAdid() {
        if (adjustEnabled) {
            return AdjustPlatform.getAdid();
        }

        return "";
    }

}
