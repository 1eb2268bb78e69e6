package com.ew.sdk;

/**
 * Told when SDKAgent's start-up begins and when its first config update has run.
 */
public interface InitCallback {
    void onStart();

    /**
     * Comes after the first config update, not when start-up returns.
     */
    void onEnd();
}
