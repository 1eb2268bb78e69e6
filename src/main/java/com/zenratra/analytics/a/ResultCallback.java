/*
 * Completion callback with no details, used to report whether a database write succeeded.
 */
package com.zenratra.analytics.a;

public interface ResultCallback {
    void onSuccess();
    void onFailure();
}
