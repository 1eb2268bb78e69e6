package com.ew.sdk;

/**
 * The app's listener of the floating icon (SDKAgent.showIcon).
 */
public interface IconClickListener extends com.ew.sdk.adboost.listener.IconClickListener {
}
