/*
 * Tracks app lifetime statistics in LocalStore: install time in seconds, accumulated foreground
 * time in seconds, and an active session made of a pause timestamp in milliseconds, an accumulated
 * active time in seconds and a start date string. ForegroundMonitor drives it. On pause it saves
 * used time, active time and the pause moment. On resume it asks isSessionExpired, reports the old
 * active time and calls resetActiveSession. Both time computations measure the current stretch
 * from ForegroundMonitor's lastResumeTime. Reads swallow every exception and fall back to 0, so a
 * missing key or an uninitialized store looks like no data.
 */
package com.zenratra.analytics.utils;

import com.zenratra.analytics.AnalyticsAgent;
import com.zenratra.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppTimeStats {

    // App install timestamp

    public static boolean trySaveInstallTime() {
        // Writes only when no install time could be read, so the first stored value is kept on
        // later launches; returns true once the write has been queued.
        if (getSecondsSinceInstall() == 0) {
            try {
                LocalStore.putAsync("YiFans_AppInstallTime", System.currentTimeMillis() / 1000);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    private static long readInstallTime() {
        long storedTime = 0;
        try {
            // A missing key makes get return null, and unboxing null into long throws, which the
            // catch turns into 0.
            storedTime = (long) LocalStore.get("YiFans_AppInstallTime");
        } catch (Exception ex) {

        }
        return storedTime;

    }

    public static long getSecondsSinceInstall() {
        long installTime = readInstallTime();
        if (installTime == 0) {
            return 0;
        }
        long nowTime = System.currentTimeMillis() / 1000;
        return nowTime - installTime;

    }

    // Used time stats (seconds)

    static boolean saveUsedTime() {
        long usedTime = computeUsedTime();
        try {
            LocalStore.putAsync("YiFans_AppUsedTime", usedTime);
            return true;
        } catch (Exception ex) {

        }
        return false;
    }

    public static long computeUsedTime() {
        long usedTime = 0;
        try {
            // Adds 300 ms before dividing, so a stretch of 89,750 ms counts as 90 seconds rather
            // than 89.
            long compensatedResumeTime = System.currentTimeMillis() - ForegroundMonitor.getInstance().lastResumeTime + 300;
            long currentSessionUsedTime = compensatedResumeTime / 1000;
            Object storedUsedTime = LocalStore.get("YiFans_AppUsedTime");
            if (storedUsedTime != null) {
                // The stored total already holds earlier stretches, so each pause writes the
                // running sum.
                currentSessionUsedTime = currentSessionUsedTime + (long) storedUsedTime;
            }
            usedTime = currentSessionUsedTime;
        } catch (Exception ex) {

        }
        return usedTime;
    }

    // Active time stats (seconds)
    public static boolean isSessionExpired() {
        try {
            Object activeDate = LocalStore.get("YiFans_AppActiveDate");
            if (activeDate == null) {
                resetActiveSession();

            }
            Object pauseTime = LocalStore.get("YiFans_AppPauseTime");
            if (pauseTime != null) {
                // Pause time is stored in milliseconds while the interval is in seconds, hence the
                // 1000L factor.
                long delta = System.currentTimeMillis() - (long) pauseTime;
                if (delta > AnalyticsAgent.sessionIntervalSeconds * 1000L) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static long getActiveTime() {
        long activeTime = 0;
        try {
            activeTime = (long) LocalStore.get("YiFans_AppActiveTime");
        } catch (Exception e) {
        }
        return activeTime;
    }

    public static long computeActiveTime() {
        try {
            // Truncating division: a stretch of 90,500 ms with 120 stored gives 120 + 90 = 210
            // seconds.
            long currentSeconds = (System.currentTimeMillis() - ForegroundMonitor.getInstance().lastResumeTime) / 1000;
            return getActiveTime() + currentSeconds;
        } catch (Exception e) {

        }
        return 0;
    }

    public static String getActiveDate() {
        String date = "";
        try {
            date = (String) LocalStore.get("YiFans_AppActiveDate");
        } catch (Exception e) {
        }
        return date;
    }

    public static void saveActiveTime() {
        long activeTime = computeActiveTime();
        try {
            LocalStore.putAsync("YiFans_AppActiveTime", activeTime);
            if (DebugLog.isDebug()) {
                DebugLog.debug("Statistics setActiveTime => active_time: " + activeTime);
            }
        } catch (Exception ex) {
        }
    }

    public static void savePauseTime() {
        try {
            LocalStore.putAsync("YiFans_AppPauseTime", System.currentTimeMillis());
        } catch (Exception ex) {
        }
    }

    public static void resetActiveSession() {
        try {
            LocalStore.putAsync("YiFans_AppPauseTime", 0L);
            LocalStore.putAsync("YiFans_AppActiveTime", 0L);
            LocalStore.putAsync("YiFans_AppActiveDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date()));
        } catch (Exception ex) {
        }
    }
}
