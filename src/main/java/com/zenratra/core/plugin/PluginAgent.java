package com.zenratra.core.plugin;

import android.app.Activity;
import android.os.Handler;

import com.ew.sdk.GDPRListener;
import com.ixtafen.common.PrivacyPolicyDialog;
import com.zenratra.core.identity.GeoUpdater;
import com.zenratra.utils.DebugLog;

/**
 * 插件层入口：SDKAgent 的生命周期、GEO 与隐私政策调用都经过这里。
 */
public class PluginAgent {
    /** The plugin thread. */
    public static final Handler handler = CorePlugin.pluginHandler;

    private static GDPRListener gdprListener;
    private static boolean autoShowPolicy = true;

    /**
     * Starts the plug-in layer. The callback runs each time a config is loaded: at once from the
     * cached config, and again when a stale one has been fetched anew.
     */
    public static void onCreate(Activity activity, UpdateCallback callback) {
        // Set first, so a policy dialog from the geo callback finds the activity.
        setActivity(activity);
        // Set before the load, so the load from the cached config already reaches it.
        ConfigEvents.onConfigLoaded = callback;
        ConfigManager.getInstance().loadAppInfo(true);
        // The interval is in seconds and is compared with the config's age.
        refreshConfig(PluginRegistry.startInterval);
        GeoUpdater.refreshGeo(new Callback() {
            @Override
            public void onCall() {
                // Only for an EU user who has not answered, and only while autoShowPolicy is on
                // when the geo answer arrives.
                if (autoShowPolicy && PluginRegistry.isEu == 1 && !PluginRegistry.confirmGdpr) {
                    showPolicy();
                }
            }
        });
    }

    public static void onResume(Activity activity) {
        setActivity(activity);
        refreshConfig(PluginRegistry.onResumeInterval);
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // Only the tracked activity clears it. Destroying an older activity after a newer one
        // resumed keeps the newer.
        if (ActivityHolder.activity == activity) {
            setActivity(null);
        }
    }

    private static void setActivity(Activity activity) {
        ActivityHolder.activity = activity;
        PluginContext.context = activity;
    }

    // The config is fetched again once it is older than the interval (seconds).
    private static void refreshConfig(long interval) {
        // Age in seconds: stored 1000 and now 1300 give 300, which refetches for any interval up
        // to 300.
        long age = System.currentTimeMillis() / 1000 - CoreInitializer.prefs.getLong("update_data_time");
        if (age >= interval) {
            ConfigManager.getInstance().updateAdConfigs();
        }
    }

    /**
     * Asks the geo server again, however fresh the stored answer is.
     */
    public static void updateGeo() {
        // No callback, so no policy dialog is offered from here.
        GeoUpdater.refreshGeo(null);
    }

    public static String getGeo() {
        return PluginRegistry.geoCountry;
    }

    public static String getAreaCode() {
        return CoreInitializer.prefs.getString("geo_areacode");
    }

    public static void setDebug(boolean debug) {
        DebugLog.setEnabled(debug);
    }

    /**
     * Shows the privacy policy dialog over the current activity; the answer is stored as the
     * policy result and told to the GDPR listener.
     */
    public static void showPolicy() {
        // Posted to the main thread, because dialogs need it and callers may be on the plugin
        // thread.
        CorePlugin.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityHolder.activity;
                // With no live activity, nothing is shown and no answer is stored.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                PrivacyPolicyDialog.show(activity, new PrivacyPolicyDialog.Callback() {
                    @Override
                    public void onAccept() {
                        answer(true);
                    }

                    @Override
                    public void onReject() {
                        answer(false);
                    }
                });
            }
        });
    }

    private static void answer(boolean agree) {
        // Stored before the listener hears of it, so the listener already reads the new state.
        setPolicyResult(agree);
        if (gdprListener != null) {
            gdprListener.onResult(agree);
        }
    }

    public static void setGDPRListener(GDPRListener listener) {
        // One listener: a new one replaces the old, and null removes it.
        gdprListener = listener;
    }

    public static int isEu() {
        return PluginRegistry.isEu;
    }

    /**
     * Whether onCreate shows the policy dialog to an EU user who has not answered yet.
     */
    public static void autoShowPolicy(boolean autoShow) {
        // Read when the geo answer arrives, so a call right after onCreate still applies.
        autoShowPolicy = autoShow;
    }

    public static void setPolicyResult(boolean agree) {
        PluginRegistry.agreePolicy = agree;
        // Any answer marks GDPR as confirmed, so onCreate stops offering the dialog.
        PluginRegistry.confirmGdpr = true;
        // 1 for agreed, 0 for refused.
        PluginRegistry.policyState = agree ? 1 : 0;
        CoreInitializer.prefs.putBoolean("agree_policy", agree);
        CoreInitializer.prefs.putBoolean("confirm_gdpr", true);
    }

    public static void setAge(int age) {
        PluginRegistry.userAge = age;
        // The age itself is stored under agree_children.
        CoreInitializer.prefs.putInt("agree_children", age);
    }
}
