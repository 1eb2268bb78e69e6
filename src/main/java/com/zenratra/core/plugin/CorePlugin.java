/*
 * Owns the two Handlers of the plug-in core: one on the main looper and one on a background thread
 * started when the class loads.
 */
package com.zenratra.core.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 插件线程与主线程的 Handler。
 */
public class CorePlugin {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static final Handler pluginHandler;

    static {
        HandlerThread thread = new HandlerThread("plugin");
        thread.start();
        pluginHandler = new Handler(thread.getLooper());
    }

    /**
     * Runs the task on the plugin thread, off the main thread.
     */
    public static void execute(final PluginTask task) {
        // Posted tasks run one at a time, in order, on that single thread.
        pluginHandler.post(new Runnable() {
            @Override
            public void run() {
                task.onCall();
            }
        });
    }
}
