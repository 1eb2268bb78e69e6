package com.ew.sdk;

/**
 * Told the user's answer to the policy dialog that SDKAgent.showPolicy shows.
 */
public interface GDPRListener {
    /**
     * agree is true when the user accepted the policy.
     */
    void onResult(boolean agree);
}
