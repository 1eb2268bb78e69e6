/*
 * Another name for CorePlugin.mainHandler: the very same Handler object.
 */
package com.zenratra.core.plugin;

import android.os.Handler;

/**
 * 主线程 Handler
 */
public class MainThread {
    public static final Handler handler = CorePlugin.mainHandler;
}
