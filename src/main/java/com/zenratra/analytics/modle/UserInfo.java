package com.zenratra.analytics.modle;

/**
 * The signed-in Firebase user's profile.
 */
public class UserInfo {
    /**
     * Any field may be null.
     */
    public String uid;
    public String displayName;
    public String email;
    public String phoneNumber;
}
