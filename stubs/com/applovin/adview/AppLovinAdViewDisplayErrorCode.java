// Stand-in for AppLovin's banner display error codes (9.x).
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
