/*
 * Callbacks for the life of one ad, each given the AdBase it concerns; an implementer must supply
 * all eleven, even those it ignores.
 */
package com.zaldelia.lib.ixtafen.listener;

import com.ew.sdk.ads.model.AdBase;

/**
 * The ad events that InterstitialAds relays from the SDK.
 */
public interface AdEventListener {
    void onAdInit(AdBase adBase, String name);

    void onAdStartLoad(AdBase adBase);

    void onAdView(AdBase adBase);

    void onAdClicked(AdBase adBase);

    void onAdViewEnd(AdBase adBase);

    void onRewarded(AdBase adBase);

    void onAdLoadSucceeded(AdBase adBase);

    void onAdNoFound(AdBase adBase);

    /**
     * Carries both a message and an exception for the failed ad.
     */
    void onAdError(AdBase adBase, String msg, Exception e);

    void onAdShow(AdBase adBase);

    void onAdClosed(AdBase adBase);
}
