// Stand-in for Audience Network's banner sizes (6.x).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
