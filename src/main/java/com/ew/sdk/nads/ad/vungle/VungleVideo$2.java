package com.ew.sdk.nads.ad.vungle;

import com.zenratra.utils.DebugLog;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Play callback for VungleVideo, which turns SDK events into listener events.
 */
class VungleVideo$2 implements PlayAdCallback {
    final VungleVideo owner;

    VungleVideo$2(VungleVideo video) {
        owner = video;
    }

    /**
     * Ignored; closing is reported from the single-argument onAdEnd.
     */
    @Override
    public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
    }

    @Override
    public void onAdClick(String id) {
        owner.adsListener.onAdClicked(owner.adData);
    }

    @Override
    public void onAdRewarded(String id) {
        owner.adsListener.onRewarded(owner.adData);
    }

    @Override
    public void onAdLeftApplication(String id) {
        DebugLog.log("VungleNative_" + "onAdLeftApplication ");
    }

    @Override
    public void onAdStart(String id) {
        // Ready is cleared once playback starts, so the same ad is not shown twice.
        owner.ready = false;
        owner.adsListener.onAdShow(owner.adData);
    }

    @Override
    public void onError(String id, VungleException throwable) {
        // Code 9 leads to a fresh SDK init.
        if (throwable != null && throwable.getExceptionCode() == 9) {
            VungleSDK.initAd();
        }
        owner.loading = false;
        owner.ready = false;
        owner.adsListener.onAdError(owner.adData, throwable.getLocalizedMessage(), null);
    }

    @Override
    public void onAdEnd(String id) {
        // Closing resets state, so a new load is needed before the next show.
        owner.loading = false;
        owner.ready = false;
        owner.adsListener.onAdClosed(owner.adData);
    }
}
