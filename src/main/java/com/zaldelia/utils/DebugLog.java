/*
 * Switchable logger, on by default, that writes at error level: logDebug("T", 1, "a") logs
 * "------------T  [1, a]".
 */
package com.zaldelia.utils;

import android.util.Log;

import java.util.Arrays;

public class DebugLog {

    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void logDebug(String tag, Object... messages) {
        if (enabled) {
            Log.e(tag, "------------" + tag + "  " + Arrays.toString(messages));
        }
    }
}
