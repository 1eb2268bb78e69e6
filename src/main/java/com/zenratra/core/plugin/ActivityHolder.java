package com.zenratra.core.plugin;

import android.app.Activity;

/**
 * 当前 Activity，由 PluginAgent 的生命周期调用维护。
 */
public class ActivityHolder {
    /**
     * Null once the tracked activity is destroyed; readers check for null and for finishing.
     */
    public static Activity activity;
}
