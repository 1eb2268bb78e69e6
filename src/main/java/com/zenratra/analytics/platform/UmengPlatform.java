/*
 * Configures the Umeng common SDK on the application context and forwards resume, pause and exit
 * to MobclickAgent. init reports a tablet as a box device and a phone as a phone device. Only the
 * lifecycle forwards catch exceptions.
 */
package com.zenratra.analytics.platform;

import android.content.Context;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.DeviceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengPlatform {

    /**
     * Set true in the static block and never changed in this class, so every early return below is
     * skipped.
     */
    private static boolean enabled;

    static {
        enabled = true;
    }

    public static void init() {
        if (!enabled) {
            return;
        }
        // SDK logging is switched on before UMConfigure.init so that initialisation itself is
        // logged in debug builds.
        UMConfigure.setLogEnabled(DebugLog.isDebug());

        boolean isPad = DeviceUtils.isTablet(CoreInitializer.app);
        if (DebugLog.isDebug()) {
            DebugLog.info("UmengPla isPad ==>"+isPad);
        }

        // Tablets register as DEVICE_TYPE_BOX and everything else as DEVICE_TYPE_PHONE. The third
        // argument is null in both cases.
        if (isPad){
            UMConfigure.init(CoreInitializer.app, UMConfigure.DEVICE_TYPE_BOX, null);
        }else {
            UMConfigure.init(CoreInitializer.app, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }

    public static void onResume(Context context) {
        if (!enabled) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.info("UmengPla onResume");
        }

        try {
            MobclickAgent.onResume(context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void onPause(Context context) {
        if (!enabled) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.info("UmengPla onPause");
        }

        try {
            MobclickAgent.onPause(context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void onExit(Context context) {
        if (!enabled) {
            return;
        }

        if (DebugLog.isDebug()) {
            DebugLog.info("UmengPla onExit");
        }

        try {
            // Exit maps to onKillProcess, mirroring the game variant's handling of exit.
            MobclickAgent.onKillProcess(context);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
