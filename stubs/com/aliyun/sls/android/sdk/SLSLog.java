// Stand-in for Aliyun's log SDK (aliyun-log-android-sdk 2.x) logging switch.
package com.aliyun.sls.android.sdk;

import android.util.Log;

public class SLSLog {

    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e("SLSLog", message);
        }
    }
}
