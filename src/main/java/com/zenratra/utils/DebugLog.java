/*
 * Every public method funnels into print, which does nothing until setEnabled(true) is called.
 * Once enabled, each method writes one logcat line at a fixed priority: VERBOSE for trace and v,
 * DEBUG for the log, d, debug and ad forms, INFO for info, WARN for warn and w, and ERROR for the
 * error and exception forms. The logcat tag is always the one given to setTag. A tag argument
 * passed to a logging method is only the first part of the message.
 */
package com.zenratra.utils;

import android.util.Log;

/**
 * The SDK's log: prints to logcat under one tag while enabled. The many forms are the ones the
 * SDK's parts call; several strings are joined with " | " and nulls are left out.
 */
public final class DebugLog {
    /**
     * Logcat tag for every line; it is "SDK" until setTag changes it.
     */
    private static String tag = "SDK";
    private static int level;
    private static boolean enabled;

    public static void setTag(String tag) {
        DebugLog.tag = tag;
    }

    public static void setLevel(int level) {
        DebugLog.level = level;
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    /**
     * isEnabled, isDebug and isDebugEnabled all read this same flag.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    /**
     * Parts are joined with " | " only between non-null parts, so ("ad", null, "show") prints "ad
     * | show", and a leading null adds no separator. A throwable's stack trace follows a newline,
     * so the forms that pass only a throwable print a message that starts with that newline.
     */
    private static void print(int priority, Throwable t, String... parts) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(sb.length() > 0 ? " | " : "").append(part);
            }
        }
        if (t != null) {
            sb.append('\n').append(Log.getStackTraceString(t));
        }
        Log.println(priority, tag, sb.toString());
    }

    public static void log(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, null, tag, msg);
    }

    public static void log(String tag, String type, String platform, String msg) {
        print(Log.DEBUG, null, tag, type, platform, msg);
    }

    public static void log(String tag, String action, String platform, String type, String page, String msg) {
        print(Log.DEBUG, null, tag, action, platform, type, page, msg);
    }

    /**
     * Printed as "trace | " followed by the method name, at VERBOSE.
     */
    public static void trace(String method) {
        print(Log.VERBOSE, null, "trace", method);
    }

    public static void v(String tag, String action, String platform, String msg) {
        print(Log.VERBOSE, null, tag, action, platform, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void logDebug(String msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void info(String msg) {
        print(Log.INFO, null, msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, null, msg);
    }

    /**
     * The only WARN form that attaches a stack trace.
     */
    public static void w(String msg, Throwable t) {
        print(Log.WARN, t, msg);
    }

    public static void logAd(String tag, String action, String platform, String type, String page, String msg) {
        print(Log.DEBUG, null, tag, action, platform, type, page, msg);
    }

    public static void logAdEvent(String tag, String action, String platform, String type, String page, String msg) {
        print(Log.DEBUG, null, tag, action, platform, type, page, msg);
    }

    public static void logAdMessage(String platform, String type, String page, String msg) {
        print(Log.DEBUG, null, platform, type, page, msg);
    }

    public static void logEvent(String tag, String action, String page, String msg) {
        print(Log.DEBUG, null, tag, action, page, msg);
    }

    public static void logError(String msg) {
        print(Log.ERROR, null, msg);
    }

    public static void logError(Throwable t) {
        print(Log.ERROR, t);
    }

    public static void logError(String msg, Throwable t) {
        print(Log.ERROR, t, msg);
    }

    public static void error(Throwable t) {
        print(Log.ERROR, t);
    }

    public static void error(String msg, Throwable t) {
        print(Log.ERROR, t, msg);
    }

    public static void e(Throwable t) {
        print(Log.ERROR, t);
    }

    public static void logException(Throwable t) {
        print(Log.ERROR, t);
    }

    public static void logException(String msg, Throwable t) {
        print(Log.ERROR, t, msg);
    }

    public static void printException(Throwable t) {
        print(Log.ERROR, t);
    }

    public static void printException(String msg, Throwable t) {
        print(Log.ERROR, t, msg);
    }
}
