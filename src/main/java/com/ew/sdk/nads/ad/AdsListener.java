package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;

/**
 * What the adapters report; AdManager keeps its books from it and tells the app's AdListener.
 */
public interface AdsListener {
    /**
     * Each call carries the placement's AdBase, so reports can be told apart by placement.
     */
    void onAdInit(AdBase ad);

    void onAdStartLoad(AdBase ad);

    void onAdLoadSucceeded(AdBase ad);

    void onAdNoFound(AdBase ad);

    void onAdError(AdBase ad, String msg, Exception e);

    void onAdShow(AdBase ad);

    void onAdView(AdBase ad);

    void onAdViewEnd(AdBase ad);

    void onAdClicked(AdBase ad);

    /** A click; AppLovin's adapters report theirs this way. */
    void onAdClick(AdBase ad, boolean auto, String msg);

    void onAdClosed(AdBase ad);

    void onRewarded(AdBase ad);
}
