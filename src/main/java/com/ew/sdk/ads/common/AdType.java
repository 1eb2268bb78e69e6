package com.ew.sdk.ads.common;

/**
 * Ad type names and their hashes, the keys of the per-type ad lists and maps.
 */
public class AdType {
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_NATIVE = "native";

    /**
     * These equal type.hashCode(), the key that allAdDatas and onShowMap are looked up by.
     */
    public static final int TYPE_BANNER_HASH = TYPE_BANNER.hashCode();
    public static final int TYPE_INTERSTITIAL_HASH = TYPE_INTERSTITIAL.hashCode();
    public static final int TYPE_VIDEO_HASH = TYPE_VIDEO.hashCode();
    public static final int TYPE_NATIVE_HASH = TYPE_NATIVE.hashCode();
}
