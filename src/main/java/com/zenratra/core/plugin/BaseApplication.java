package com.zenratra.core.plugin;

import android.app.Application;

/**
 * The Application that starts the plug-in core: it sets CoreInitializer.app, runs the start-up and
 * restores the saved state before anything else reads them.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before init, which reads it.
        CoreInitializer.app = this;
        CoreInitializer.getInstance().init();
        ConfigManager.getInstance().restoreState();
    }
}
