/*
 * Keeps the application context in a static field, and init unwraps the given context so no
 * Activity stays referenced.
 */
package com.zaldelia.utils;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
