package com.ew.sdk.firebase;

import com.zenratra.analytics.a.ErrorCallback;

/**
 * firebase's Realtime Database, used for returning query data
 *
 */
public interface RDBQueryListener extends ErrorCallback{}
