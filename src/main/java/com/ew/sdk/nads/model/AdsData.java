package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;

/**
 * One placement of the ad config: network name, type and ad id, with its score (the price it is
 * worth; a bid's price for Audience Network bidding) and its impression cap.
 */
public class AdsData extends AdBase {
    public double score;
    public Impressions current_impressions = new Impressions();

    public AdsData(String name, String type, String adId) {
        super(name, type, "", adId);
    }

    public static class Impressions {
        /**
         * No cap unless the config sets max_impressions; AdCtrlManager skips the placement once
         * had_impressions reaches it.
         */
        public int max_impressions = Integer.MAX_VALUE;
        public int had_impressions;
    }
}
