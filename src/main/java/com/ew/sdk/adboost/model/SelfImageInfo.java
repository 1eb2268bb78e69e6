package com.ew.sdk.adboost.model;

/**
 * An image of a self ad: its type ("l" landscape, "p" portrait) and its path on the resource
 * server.
 */
public class SelfImageInfo {
    public String type;
    /**
     * A path, not a URL; NativeAdData adds the resource server base.
     */
    public String imgurl;
}
