/*
 * Reports whether an auth or login attempt succeeded, or fails it with a message.
 */
package com.zenratra.analytics.a;

public interface AuthCallback {
    void onSuccess();
    void onFailure(String msg);
}
