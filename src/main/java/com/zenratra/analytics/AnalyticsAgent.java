package com.zenratra.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.a.FirebaseFacade;
import com.zenratra.analytics.platform.AnalyticsManager;
import com.zenratra.analytics.statistics.EventTracker;
import com.zenratra.analytics.utils.AppTimeStats;
import com.zenratra.analytics.utils.ForegroundMonitor;
import com.zenratra.analytics.utils.LocalStore;
import com.zenratra.analytics.utils.YiException;
import com.zenratra.analytics.utils.request.RequestParams;
import com.zenratra.core.plugin.PluginRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics SDK's entry point: starts the local store, the session monitor, the analytics
 * platforms, the event fields and Firebase, forwards the lifecycle to the platforms, and sends
 * events to the app's log store (its ACCOUNT_TOKEN).
 */
public class AnalyticsAgent {

    /**
     * A pause longer than this many seconds ends the session (AppTimeStats.isSessionExpired).
     */
    public static int sessionIntervalSeconds = 30;

    /**
     * Off until open2SaveActiveTime(true); until then reportActiveTime drops every session.
     */
    private static boolean saveActiveTime;
    /**
     * The Application already started; init with it again returns at once.
     */
    private static Application started;

    /**
     * Runs once per Application; SDKAgent calls it on every onCreate.
     */
    public static synchronized void init(Application app) {
        if (app == null || started == app) {
            return;
        }
        // Set before the starts below, so a second init with this app does not repeat them.
        started = app;
        // The first activity is already created when this runs, so its install time is kept here.
        LocalStore.init(app);
        AppTimeStats.trySaveInstallTime();
        ForegroundMonitor.getInstance().registerCallbacks();
        AnalyticsManager.init();
        RequestParams.init();
        FirebaseFacade.initFromConfig();
    }

    public static void onCreate(Activity activity) {
        AnalyticsManager.initAnalytics(activity);
    }

    public static void onResume(Activity activity) {
        AnalyticsManager.resumeAnalytics(activity);
    }

    public static void onPause(Activity activity) {
        AnalyticsManager.pauseAnalytics(activity);
    }

    public static void onExit(Context context) {
        AnalyticsManager.exitAnalytics(context);
    }

    /**
     * Same as onExit.
     */
    public static void exit(Context context) {
        onExit(context);
    }

    /**
     * Turns GameAnalytics on or off; it takes effect at its start in onCreate.
     */
    public static void setEnabled(Context context, boolean enabled) {
        AnalyticsManager.setGameAnalyticsEnabled(enabled);
    }

    /**
     * Throws for a null or empty name. A null map sends the name alone.
     */
    public static void trackEvent(String name, ConcurrentHashMap<String, String> map) throws YiException {
        if (TextUtils.isEmpty(name)) {
            throw new YiException("event name is empty");
        }
        track(name, map);
    }

    /**
     * Same as trackEvent.
     */
    public static void logEvent(String name, ConcurrentHashMap<String, String> props) throws YiException {
        trackEvent(name, props);
    }

    /**
     * A null argument is left out of the event, not sent as an empty value.
     */
    public static void logAdEvent(String name, String res, String pos, String type, String pkgname,
                                  String adPubId, String sdk) {
        Map<String, String> props = new HashMap<>();
        props.put("res", res);
        props.put("pos", pos);
        props.put("type", type);
        props.put("pkgname", pkgname);
        props.put("ad_pubid", adPubId);
        props.put("sdk", sdk);
        track(name, props);
    }

    /**
     * Turns on the report of each finished session's active time (off by default).
     */
    public static void open2SaveActiveTime(boolean open) {
        saveActiveTime = open;
    }

    /**
     * Seconds since the first start.
     */
    public static long getAppInstallTime() {
        return AppTimeStats.getSecondsSinceInstall();
    }

    /**
     * Seconds the app has been in use, this session included.
     */
    public static long getAppUseTime() {
        return AppTimeStats.computeUsedTime();
    }

    /**
     * A finished session: its active seconds and the date it began.
     */
    public static void reportActiveTime(long seconds, String startDate) {
        if (!saveActiveTime) {
            return;
        }
        Map<String, String> props = new HashMap<>();
        props.put("active_time", String.valueOf(seconds));
        props.put("active_date", startDate);
        // Example: 120 active seconds sends active_time "120" with the session's start date.
        track("app_active_time", props);
    }

    /**
     * The event's name and its properties (null values left out) go to the app's log store.
     */
    static void track(String name, Map<String, String> props) {
        Log log = new Log();
        log.PutContent("_event_name", name);
        // Null props send the event name alone.
        if (props != null) {
            for (Map.Entry<String, String> e : props.entrySet()) {
                if (e.getValue() != null) {
                    log.PutContent(e.getKey(), e.getValue());
                }
            }
        }
        // The account token is read at each call, so a later change applies to the next event.
        EventTracker.getInstance().trackEvent(PluginRegistry.accountToken, log);
    }
}
