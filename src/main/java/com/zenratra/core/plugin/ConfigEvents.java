package com.zenratra.core.plugin;

/**
 * 配置事件：远程配置加载完成时调用 onConfigLoaded（由 PluginAgent.onCreate 设置）。
 */
public class ConfigEvents {
    /**
     * Holds one callback: a later PluginAgent.onCreate replaces it.
     */
    public static UpdateCallback onConfigLoaded;
}
