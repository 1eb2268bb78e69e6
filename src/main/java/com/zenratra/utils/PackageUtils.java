/*
 * Collects the package names the package manager reports with flags 0 into a new list, in the
 * order they are returned.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {

    /**
     * Package names of the installed apps.
     */
    public static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
