// Stand-in for the GameAnalytics Android SDK (not served on Maven Central). Nothing is sent: it keeps the build
// and the game key it was started with; isInitialized() tells a run whether it was started.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class GameAnalytics {

    private static boolean infoLog;
    private static boolean verboseLog;
    private static String build;
    private static String gameKey;

    public static void setEnabledInfoLog(boolean flag) {
        infoLog = flag;
    }

    public static void setEnabledVerboseLog(boolean flag) {
        verboseLog = flag;
    }

    /** Only takes effect before initialisation. */
    public static void configureBuild(String value) {
        if (gameKey == null) {
            build = value;
        }
    }

    public static void initializeWithGameKey(Activity activity, String key, String secret) {
        if (activity == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(secret) || gameKey != null) {
            return;
        }
        gameKey = key;
        if (infoLog || verboseLog) {
            Log.i("GameAnalytics", "initialized, build " + build);
        }
    }

    public static boolean isInitialized() {
        return gameKey != null;
    }
}
