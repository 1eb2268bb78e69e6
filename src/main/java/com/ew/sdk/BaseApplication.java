package com.ew.sdk;

import android.app.Activity;
import android.os.Process;

import com.zenratra.core.plugin.ActivityHolder;

/**
 * The ad SDK's Application: the plug-in core's start-up, and the exit that SDKAgent.exit ends with.
 */
public class BaseApplication extends com.zenratra.core.plugin.BaseApplication {

    /**
     * Finishes the current activity and ends the process.
     */
    public static void exitApp() {
        Activity activity = ActivityHolder.activity;
        if (activity != null) {
            activity.finish();
        }
        // The kill runs even when no activity is held; finishing alone would not end the process.
        Process.killProcess(Process.myPid());
    }
}
