// Stand-in for AppLovin's ad sizes (9.x): only the banner size is used.
package com.applovin.sdk;

public enum AppLovinAdSize {
    BANNER
}
