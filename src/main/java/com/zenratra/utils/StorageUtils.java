/*
 * Android storage locations for the SDK: whether shared storage is mounted, its root, a fixed
 * folder name, the app's own directory and creation of directories by path, each an independent
 * static helper.
 */
package com.zenratra.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files.
 */
public final class StorageUtils {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getFolderName() {
        return "zenratra";
    }

    /**
     * The app's external files directory, else its internal one.
     */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used then.
        return dir != null ? dir : context.getFilesDir();
    }

    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }
}
