/*
 * Starts the Adjust SDK from manifest meta-data and then forwards activity resume and pause events
 * to it through lifecycle callbacks registered on the application. The other static methods call
 * the Adjust SDK directly: one sends events, one reads the device id and one reads the attribution
 * network. Every method reaches the application through CoreInitializer.app, so that must be set
 * before init runs. AnalyticsManager calls init only when the Adjust class can be loaded.
 */
package com.zenratra.analytics.platform;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;

public class AdjustPlatform{

    /**
     * 初始化应用
     */
    public static void init() {

        // Nothing below runs unless the ADJUST_SWITCH meta-data flag is true, so with the flag off
        // the SDK is never created and no callbacks are registered.
        boolean switchOn = ManifestUtils.getMetaBoolean(CoreInitializer.app, "ADJUST_SWITCH");
        if (DebugLog.isDebug()) {
            DebugLog.info("AdjustPla switch==>"+switchOn);
        }

        if (switchOn){
            try {
                String appToken = ManifestUtils.getMetaString(CoreInitializer.app, "ADJUST_APPTOKEN");
                String environment = ManifestUtils.getMetaString(CoreInitializer.app, "ADJUST_ENVIRONMENT");

                // Normalises the environment: an empty value becomes sandbox, and any value not
                // exactly equal to one of the two Adjust constants also becomes sandbox. The
                // comparison is case-sensitive, so "Production" is rejected and replaced.
                if (TextUtils.isEmpty(environment)){
                    environment = AdjustConfig.ENVIRONMENT_SANDBOX;
                    if (DebugLog.isDebug()) {
                        DebugLog.info("AdjustPla ADJUST_ENVIRONMENT is null!");
                    }
                }else if (!environment.equals(AdjustConfig.ENVIRONMENT_SANDBOX) && !environment.equals(AdjustConfig.ENVIRONMENT_PRODUCTION)){
                    if (DebugLog.isDebug()) {
                        DebugLog.warn("AdjustPla ADJUST_ENVIRONMENT is not valid!!! ADJUST_ENVIRONMENT==>" + environment +
                                ", ADJUST_ENVIRONMENT will be set to " + AdjustConfig.ENVIRONMENT_SANDBOX +"!");
                    }
                    environment = AdjustConfig.ENVIRONMENT_SANDBOX;
                }

                if (DebugLog.isDebug()) {
                    DebugLog.info("AdjustPla ADJUST_APPTOKEN=" + appToken);
                }

                // The app token goes in exactly as read from the manifest. Everything in this
                // block is inside the try, so an exception at any step is logged and init returns
                // without the later steps, which can leave the callbacks unregistered.
                AdjustConfig config = new AdjustConfig(CoreInitializer.app, appToken, environment);
                // Change the log level.
                config.setLogLevel(LogLevel.VERBOSE);
                // Initialise the SDK.
                Adjust.onCreate(config);
                // Start activity lifecycle callbacks.
                CoreInitializer.app.registerActivityLifecycleCallbacks(new AdjustActivityCallbacks());
            }catch (Exception e){
                DebugLog.logError("AdjustPla exception", e);
            }
        }
    }


    /**
     * 根据eventToken创建事件，并发送
     */
    public static void trackEventToken(String eventToken) {
        // Only wraps the token in an event; trackEvent decides whether the event is valid before
        // sending.
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        trackEvent(adjustEvent);
    }


    /**
     * Always returns a non-null string: a null or empty id, or an exception from the SDK, becomes
     * "". For example, a failed lookup yields "" rather than null.
     */
    public static String getAdid(){
        String adid = null;
        try {
            adid = Adjust.getAdid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(adid))adid = "";

        return adid;
    }

    /**
     * 发送事件信息
     */
    public static void trackEvent(AdjustEvent adjustEvent) {
        // Verify that adjustEvent is valid.
        if (!adjustEvent.isValid()) {
            // An invalid event is dropped without reaching Adjust; only debug builds log that it
            // happened.
            if (DebugLog.isDebug()) {
                DebugLog.info("AdjustPla eventToken is invalid");
            }
            return;
        }else {
            if (DebugLog.isDebug()) {
                DebugLog.info("AdjustPla send event");
            }
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * 获取投放网络
     */
    public static String getAttributionNetwork(){
        // Reports "Organic" whenever the SDK has no attribution object yet; otherwise it returns
        // that object's network field.
        AdjustAttribution adjustAttribution = Adjust.getAttribution();
        if (adjustAttribution != null){
            return adjustAttribution.network;
        } else{
            return "Organic";
        }
    }


    /**
     * Only resume and pause do any work. Because init registers a new instance on each call,
     * running init twice would forward every resume and pause to Adjust twice. Registration
     * happens after Adjust.onCreate, so these calls only arrive once the SDK has been configured.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH )
    public static final class AdjustActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            // Exceptions from the SDK are caught and logged here so they do not propagate into the
            // activity's lifecycle dispatch.
            try {
                if (DebugLog.isDebug()) {
                    DebugLog.info("AdjustPla onResume");
                }
                Adjust.onResume();
            }catch (Exception e){
                DebugLog.logException(e);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                if (DebugLog.isDebug()) {
                    DebugLog.info("AdjustPla onPause");
                }
                Adjust.onPause();
            }catch (Exception e){
                DebugLog.logException(e);
            }

        }
    }
}
