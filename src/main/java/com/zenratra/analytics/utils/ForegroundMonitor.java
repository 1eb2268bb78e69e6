/*
 * Tracks whether the app is in the foreground by counting started activities from application
 * lifecycle callbacks, and feeds AppTimeStats with the timing points it needs. registerCallbacks
 * must run after CoreInitializer.app is set, before any of this happens. Each resume records
 * lastResumeTime, which AppTimeStats reads to measure the current stretch, and closes an expired
 * session by reporting its active time. Each pause saves used time, active time and the pause
 * moment. Moving between zero and one started activity fires the fore-to-back and back-to-fore
 * listener lists.
 */
package com.zenratra.analytics.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zenratra.analytics.AnalyticsAgent;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;

public class ForegroundMonitor {

    private int startedActivityCount = 0;
    private int foregroundState = 0; // 0->background;1->foreground;2->change

    /**
     * Keeps the first start after registration from being reported as a return to the foreground.
     */
    private boolean firstLaunch = true;

    /**
     * Set when the singleton is created, so a stretch measured before any resume begins there.
     */
    long lastResumeTime = System.currentTimeMillis();

    public interface OnForeToBackgroundListener {
        void onForeToBackground();
    }

    public interface OnBackToForegroundListener {
        void onBackToForeground();
    }

    private ForegroundMonitor() {
    }

    public static ForegroundMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        static ForegroundMonitor INSTANCE = new ForegroundMonitor();
    }

    public void registerCallbacks() {
        if (DebugLog.isDebug()) {
            DebugLog.debug("ForeBackground [- firstInit -]");
        }
        CoreInitializer.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // init runs before trySaveInstallTime so the store exists when the install time is
                // read and written; repeat calls are ignored once the store is set.
                LocalStore.init(activity.getApplicationContext());
                AppTimeStats.trySaveInstallTime();

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                if (startedActivityCount == 1) {
                    foregroundState = 1;
                    if (!firstLaunch) {
                        onBackToForeground();
                    }
                    firstLaunch = false;
                } else {
                    // More than one activity is started at once, for example while one screen
                    // opens another.
                    foregroundState = 2;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                lastResumeTime = System.currentTimeMillis();
                if (DebugLog.isDebug()) {
                    DebugLog.debug("ForeBackground - onActivityResumed: - resumed -" + System.currentTimeMillis());
                }

                if (AppTimeStats.isSessionExpired()) {
                    long oldTime = AppTimeStats.getActiveTime();
                    String oldDate = AppTimeStats.getActiveDate();
                    // Only totals from 1 to 10000 seconds are reported; zero or larger totals are
                    // dropped, yet the session is reset either way.
                    if (0 < oldTime && oldTime <= 10000) {
                        AnalyticsAgent.reportActiveTime(oldTime, oldDate);
                    }
                    AppTimeStats.resetActiveSession();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Each pause folds the stretch since the last resume into the stored totals, so
                // the next resume starts a new stretch.
                AppTimeStats.saveUsedTime();
                AppTimeStats.saveActiveTime();
                AppTimeStats.savePauseTime();

                if (DebugLog.isDebug()) {
                    DebugLog.debug("ForeBackground - onActivityPaused: - paused -" + System.currentTimeMillis());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    foregroundState = 0;
                    onForeToBackground();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private final ArrayList<OnForeToBackgroundListener> foreToBackListeners = new ArrayList<>();
    private final ArrayList<OnBackToForegroundListener> backToForeListeners = new ArrayList<>();

    private void onForeToBackground() {
        if (DebugLog.isDebug()) {
            DebugLog.debug("ForeBackground [foreToBackground] ");
        }
        for (final OnForeToBackgroundListener listener : foreToBackListeners) {
            listener.onForeToBackground();
        }
    }

    private void onBackToForeground() {
        if (DebugLog.isDebug()) {
            DebugLog.debug("ForeBackground [backToForeground] ");
        }
        for (final OnBackToForegroundListener listener : backToForeListeners) {
            listener.onBackToForeground();
        }
    }
}
