package com.ew.sdk.firebase;

import com.zenratra.analytics.a.AuthCallback;

/**
 * firebase's auth login and register callback
 *
 */
public interface SignListener extends AuthCallback{}
