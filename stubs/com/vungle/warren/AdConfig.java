// Stand-in for Vungle's play settings (6.8): only the ad size is set.
package com.vungle.warren;

/**
 * Only the ad size can be set here; Vungle's AdConfig also takes other play settings, such as
 * muting.
 */
public class AdConfig {
    public enum AdSize {
        VUNGLE_MREC
    }

    private AdSize adSize;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
