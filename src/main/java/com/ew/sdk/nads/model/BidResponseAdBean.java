package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;
import com.facebook.ads.Ad;
import com.facebook.biddingkit.gen.BidWithNotification;

/**
 * A bid for a placement and, once it has won, the ad loaded with it. A bid is kept for 30
 * minutes, a loaded ad for 60.
 */
public class BidResponseAdBean {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    static final long RESPONSE_TIMEOUT = 30 * 60 * 1000L;
    static final long AD_LOADED_TIMEOUT = 60 * 60 * 1000L;

    public AdBase adData;
    public long responseTime;
    public BidWithNotification bidResponse;
    public Ad ad;
    public long adLoadedTime;

    public BidResponseAdBean(AdBase adData, long responseTime, BidWithNotification bidResponse) {
        this.adData = adData;
        this.responseTime = responseTime;
        this.bidResponse = bidResponse;
    }

    public double getPrice() {
        return bidResponse.getPrice();
    }

    public boolean isResponseTimeOut() {
        // Strictly greater: a bid exactly 30 minutes old still counts as fresh.
        return System.currentTimeMillis() - responseTime > RESPONSE_TIMEOUT;
    }

    public boolean isAdLoadedTimeOut() {
        // adLoadedTime stays 0 until set, so a bean with no loaded ad always reads as timed out.
        return System.currentTimeMillis() - adLoadedTime > AD_LOADED_TIMEOUT;
    }
}
