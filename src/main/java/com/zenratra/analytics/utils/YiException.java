package com.zenratra.analytics.utils;

/**
 * An event the analytics SDK refuses (for example one without a name).
 */
public class YiException extends Exception {

    /**
     * trackEvent throws it for an empty name; callers must catch it.
     */
    public YiException(String message) {
        super(message);
    }
}
