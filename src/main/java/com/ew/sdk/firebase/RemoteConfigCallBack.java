package com.ew.sdk.firebase;

import com.zenratra.analytics.a.RemoteConfigManager;

/**
 * firebase的远程配置接口
 *
 */
public interface RemoteConfigCallBack extends RemoteConfigManager.RemoteConfigCallback{}
