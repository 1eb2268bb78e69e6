package com.ew.sdk.firebase;

import com.zenratra.analytics.a.ResultCallback;

/**
 * firebase's Realtime Database, used for returning the save result
 *
 */
public interface RDBSaveListener extends ResultCallback{}
