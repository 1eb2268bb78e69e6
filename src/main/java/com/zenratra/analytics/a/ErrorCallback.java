/*
 * Carries a numeric error code and a message from database reads and from the checks in front of
 * them.
 */
package com.zenratra.analytics.a;

public interface ErrorCallback {
    void onError(int code, String error);
}
