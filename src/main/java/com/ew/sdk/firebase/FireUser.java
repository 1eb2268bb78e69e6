package com.ew.sdk.firebase;

import com.zenratra.analytics.modle.UserInfo;

/**
 * firebase用户对象
 *
 */
public class FireUser extends UserInfo{ }
