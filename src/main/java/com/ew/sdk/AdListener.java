package com.ew.sdk;

import com.ew.sdk.ads.model.AdBase;

/**
 * The app's ad listener, set through SDKAgent.setAdListener. Every ad event of the mediation layer
 * reaches it; each method does nothing unless the app overrides it.
 */
public class AdListener {
    public void onAdInit(AdBase adBase, String name) {
    }

    public void onAdStartLoad(AdBase adBase) {
    }

    public void onAdLoadSucceeded(AdBase adBase) {
    }

    public void onAdNoFound(AdBase adBase) {
    }

    /**
     * msg and e are passed as the mediation layer gives them.
     */
    public void onAdError(AdBase adBase, String msg, Exception e) {
    }

    public void onAdShow(AdBase adBase) {
    }

    public void onAdView(AdBase adBase) {
    }

    public void onAdViewEnd(AdBase adBase) {
    }

    public void onAdClicked(AdBase adBase) {
    }

    public void onAdClosed(AdBase adBase) {
    }

    /**
     * The base class grants nothing, so an app that pays rewards must override this.
     */
    public void onRewarded(AdBase adBase) {
    }
}
