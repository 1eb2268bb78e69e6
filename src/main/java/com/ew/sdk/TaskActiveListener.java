package com.ew.sdk;

/**
 * The app's listener of the coins paid for finished tasks (SDKAgent.setTaskActivedListener).
 */
public interface TaskActiveListener extends com.zenratra.core.plugin.TaskActiveListener {
}
