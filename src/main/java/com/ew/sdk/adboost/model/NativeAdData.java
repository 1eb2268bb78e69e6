package com.ew.sdk.adboost.model;

import com.zenratra.core.plugin.PluginRegistry;

/**
 * A self native ad for the app to draw; every field is null when there was no ad.
 */
public class NativeAdData {
    public String adType;
    public String title;
    public String desc;
    public String iconUrl;
    public String imageUrl;
    public SelfAdData selfAdData;

    /**
     * With null data only adType and selfAdData change; the other fields keep their earlier
     * values.
     */
    public void setSelfAdData(SelfAdData data, String adType) {
        this.adType = adType;
        this.selfAdData = data;
        if (data != null) {
            title = data.title;
            desc = data.sdesc;
            iconUrl = data.iconurl;
            SelfImageInfo image = data.getRandomImageByType("l");
            // A landscape image picked at random on each call; null when the ad has none.
            imageUrl = image == null ? null : PluginRegistry.getUrl(PluginRegistry.RES_BASE, image.imgurl);
        }
    }
}
