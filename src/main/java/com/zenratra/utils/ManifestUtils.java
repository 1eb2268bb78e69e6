/*
 * Reads meta-data through meta, which gives null on any failure, and converts it. getString and
 * its three aliases return the value's text; getBoolean and its alias return a truth value. In the
 * package lookups, a missing package becomes "" or false.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest ("" or false when absent) and package info.
 */
public final class ManifestUtils {

    /**
     * Any error, such as a failed package lookup, is logged and treated like absent meta-data.
     */
    private static Object meta(Context context, String name) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? null : data.get(name);
        } catch (Exception e) {
            DebugLog.error(e);
            return null;
        }
    }

    public static String getString(Context context, String name) {
        Object value = meta(context, name);
        // Non-string values are converted to text, so an integer 5 in the manifest reads as "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static String getMetaString(Context context, String name) {
        return getString(context, name);
    }

    public static String getMetaData(Context context, String name) {
        return getString(context, name);
    }

    public static String readMetaData(Context context, String name) {
        return getString(context, name);
    }

    /**
     * True for a boolean true, "true", or a number other than 0.
     */
    public static boolean getBoolean(Context context, String name) {
        // Checks Boolean first, then Number, then text: integer 2 gives true, " TRUE " gives true
        // after trimming, and "yes" gives false.
        Object value = meta(context, name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && "true".equalsIgnoreCase(value.toString().trim());
    }

    public static boolean getMetaBoolean(Context context, String name) {
        return getBoolean(context, name);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Any exception, not only an unknown package, counts as not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
