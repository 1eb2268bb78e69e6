package com.zenratra.core.plugin;

/**
 * 配置中的应用（应用商店、社交应用），来自 cfg 的 appinfo。
 */
public class PluginInfo {
    /**
     * Values of PluginRegistry.plugins. All fields start null.
     */
    public String name;
    public String packageName;
    public String appUrl;
    public String webUrl;
}
