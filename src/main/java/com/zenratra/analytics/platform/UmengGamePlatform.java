/*
 * Forwards init, resume, pause and exit calls to UMGameAgent, logging any exception instead of
 * letting it propagate. AnalyticsManager routes lifecycle calls here in preference to
 * UmengPlatform when both SDKs are present.
 */
package com.zenratra.analytics.platform;

import android.content.Context;

import com.zenratra.utils.DebugLog;
import com.umeng.analytics.game.UMGameAgent;

public class UmengGamePlatform {

    /**
     * Always true after class loading; nothing sets it false, so the guards in each method never
     * fire.
     */
    private static boolean enabled;

    static {
        enabled = true;
    }

    public static void init(Context context) {
        if (!enabled) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.info("UmengGamePla onCreate");
        }

        try {
            // The SDK receives the caller's context as given; AnalyticsManager passes through
            // whatever context it was handed.
            UMGameAgent.init(context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void onResume(Context context) {
        if (!enabled) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.info("UmengGamePla onResume");
        }
        try {
            UMGameAgent.onResume(context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void onPause(Context context) {
        if (!enabled) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.info("UmengGamePla onPause");
        }
        try {
            UMGameAgent.onPause(context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void onExit(Context context) {
        if (!enabled) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.info("UmengGamePla onExit");
        }
        try {
            // Exit maps to onKillProcess, so callers should use onExit only when the process is
            // ending.
            UMGameAgent.onKillProcess(context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

}
