package com.zenratra.core.plugin;

/**
 * 配置更新回调，每次远程配置加载完成时调用，可能多次。
 */
public interface UpdateCallback extends Callback {
}
