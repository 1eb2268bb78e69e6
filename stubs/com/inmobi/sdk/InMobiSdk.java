// Stand-in for InMobi's SDK start-up (com.inmobi.monetization:inmobi-ads 9.x): init answers on the main looper,
// with an error for an empty account id.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class InMobiSdk {
    public enum LogLevel {
        DEBUG
    }

    private static LogLevel logLevel;
    private static JSONObject consent;

    public static void init(Context context, final String accountId, JSONObject consentObject,
                            final SdkInitializationListener listener) {
        consent = consentObject;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(
                TextUtils.isEmpty(accountId) ? new Error("Account id is empty") : null));
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
