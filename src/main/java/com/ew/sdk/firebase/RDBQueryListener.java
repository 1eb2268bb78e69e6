package com.ew.sdk.firebase;

import com.zenratra.analytics.a.ErrorCallback;

/**
 * firebase's Realtime Database, used for returning query data
 *
 */
public interface RDBQueryListener extends ErrorCallback{
    /**
     * The value read (null when nothing is stored there), as the given class where one is given.
     */
    void onSuccess(Object data);
}
