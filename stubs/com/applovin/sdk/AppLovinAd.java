// Stand-in for AppLovin's loaded ad (9.x): it only stands for the zone it was loaded for.
package com.applovin.sdk;

public class AppLovinAd {
    final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }
}
