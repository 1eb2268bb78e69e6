package com.zenratra.utils;

import android.content.Context;

/**
 * Holds the application context for the utilities that are called without one.
 */
public final class UtilsManager {
    private static final UtilsManager INSTANCE = new UtilsManager();
    Context context;

    public static UtilsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Stores the application context, so an activity passed here is not held past its life.
        this.context = context.getApplicationContext();
    }
}
