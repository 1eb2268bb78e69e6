package com.ew.sdk;

/**
 * Receives the time that SDKAgent.getTime asks for, in milliseconds since the epoch.
 */
public interface YFTimeCallBack {
    /**
     * Milliseconds, whereas TaskData keeps task start times in seconds.
     */
    void onTime(long time);
}
