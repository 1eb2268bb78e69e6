package com.zenratra.core.plugin;

import android.content.Context;

/**
 * 插件使用的 Context（当前 Activity），由 PluginAgent 的生命周期调用维护。
 */
public class PluginContext {
    /**
     * A static reference that keeps the Activity reachable until it is overwritten.
     */
    public static Context context;
}
