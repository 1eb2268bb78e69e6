package com.zenratra.core.plugin;

/**
 * 在插件线程执行的任务，见 CorePlugin.execute。
 */
public interface PluginTask extends Callback {
}
