/*
 * Initialises GameAnalytics with an activity plus the GA_KEY and GA_SECRET meta-data values. It
 * returns early when the switch is off, when the activity is null, or when either credential is
 * empty. AnalyticsManager sets the switch and supplies the activity.
 */
package com.zenratra.analytics.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;
import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsPlatform {

    /**
     * Defaults to true and is read only inside init, so changing it after init has run affects
     * nothing.
     */
    public static boolean enabled = true;


    public static void init(Activity activity) {
        if (!enabled) {
            if (DebugLog.isDebug()) {
                DebugLog.info("GameAnalytics can not init, beacause switch is off!");
            }
            return;
        }

        if (activity == null){
            if (DebugLog.isDebug()) {
                DebugLog.warn("GameAnalytics init error, activity is null");
            }
            return;
        }

        String key = ManifestUtils.getMetaString(CoreInitializer.app, "GA_KEY");
        String secret = ManifestUtils.getMetaString(CoreInitializer.app, "GA_SECRET");
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)){
            if (DebugLog.isDebug()) {
                DebugLog.warn("GameAnalytics init error, key or sectet is null");
            }
            return;
        }

        try {
            if (DebugLog.isDebug()) {
                // Verbose SDK logging follows the app's debug flag.
                GameAnalytics.setEnabledInfoLog(true);
                GameAnalytics.setEnabledVerboseLog(true);
            }
            // The build is configured from the manifest version name before initialisation, so
            // events are tagged with that build.
            GameAnalytics.configureBuild(ManifestUtils.getVersionName(CoreInitializer.app));
            GameAnalytics.initializeWithGameKey(activity, key, secret);
        }catch (Exception e){
            DebugLog.logException(e);
        }


    }

}
