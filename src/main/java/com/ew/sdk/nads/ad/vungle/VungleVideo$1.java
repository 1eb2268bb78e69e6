package com.ew.sdk.nads.ad.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Load callback for VungleVideo; it updates loading and ready, then notifies the listener.
 */
class VungleVideo$1 implements LoadAdCallback {
    final VungleVideo owner;

    VungleVideo$1(VungleVideo video) {
        owner = video;
    }

    @Override
    public void onAdLoad(String placementId) {
        owner.loading = false;
        owner.ready = true;
        owner.adsListener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onError(String id, VungleException throwable) {
        owner.loading = false;
        owner.ready = false;
        // Code 9 leads to a fresh SDK init.
        if (throwable != null && throwable.getExceptionCode() == 9) {
            VungleSDK.initAd();
        }
        owner.adsListener.onAdError(owner.adData, throwable.getLocalizedMessage(), null);
    }
}
