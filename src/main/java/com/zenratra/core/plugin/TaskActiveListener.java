package com.zenratra.core.plugin;

/**
 * 激活任务的奖励回调
 */
public interface TaskActiveListener extends RewardListener {
}
