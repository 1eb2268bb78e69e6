package com.ew.sdk.nads.ad.vungle;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Load callback for VungleNative; it clears loading and sets ready from the result.
 */
class VungleNative$1 implements LoadAdCallback {
    final VungleNative owner;

    VungleNative$1(VungleNative vn) {
        owner = vn;
    }

    @Override
    public void onAdLoad(String placementId) {
        owner.loading = false;
        owner.ready = true;
        owner.adsListener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onError(String placementId, VungleException throwable) {
        // Code 9 leads to a fresh SDK init so that later loads can work.
        if (throwable != null && throwable.getExceptionCode() == 9) {
            VungleSDK.initAd();
        }
        owner.loading = false;
        owner.ready = false;
        // A null exception would throw here, after the state has already been reset.
        owner.adsListener.onAdError(owner.adData, throwable.getLocalizedMessage(), null);
    }
}
