package com.ew.sdk;

/**
 * The app's listener of the exit dialog (SDKAgent.showExit).
 */
public interface ExitListener extends com.ew.sdk.adboost.listener.ExitListener {
}
