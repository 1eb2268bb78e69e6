/*
 * Receives a task reward as a Context and a coin count.
 */
package com.zenratra.core.plugin;

import android.content.Context;

/**
 * 任务奖励回调
 */
public interface RewardListener {
    void onReward(Context context, int coins);
}
