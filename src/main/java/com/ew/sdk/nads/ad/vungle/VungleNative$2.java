package com.ew.sdk.nads.ad.vungle;

import com.zenratra.utils.DebugLog;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

/**
 * Play callback for VungleNative; only the short onAdEnd tears the view down.
 */
class VungleNative$2 implements PlayAdCallback {
    final VungleNative owner;

    VungleNative$2(VungleNative vn) {
        owner = vn;
    }

    @Override
    public void onAdStart(String placementId) {
        DebugLog.log("VungleNative_" + "onAdStart placementId" + placementId);
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        DebugLog.log("VungleNative_" + "onAdEnd placementId" + placementId + " completed: " + completed + " isCTAClicked: " + isCTAClicked);
    }

    @Override
    public void onAdEnd(String placementId) {
        DebugLog.log("VungleNative_" + "Vungle onAdEnd placementId:" + placementId);
        // Clearing ready makes the next show need a new load.
        owner.ready = false;
        owner.loading = false;
        // The view is removed and the ad finished only if both were created by bindView; the
        // reference is then dropped so this does not run twice.
        if (owner.vungleNativeAd != null && owner.nativeView != null) {
            owner.adLayout.removeView(owner.nativeView);
            owner.vungleNativeAd.finishDisplayingAd();
            owner.vungleNativeAd = null;
        }
    }

    @Override
    public void onAdClick(String placementId) {
        owner.adsListener.onAdClicked(owner.adData);
    }

    @Override
    public void onAdRewarded(String placementId) {
        DebugLog.log("VungleNative_" + "onAdRewarded ");
    }

    @Override
    public void onAdLeftApplication(String placementId) {
        DebugLog.log("VungleNative_" + "onAdLeftApplication");
    }

    @Override
    public void onError(String placementId, VungleException throwable) {
        owner.ready = false;
        owner.loading = false;
        // Code 9 leads to a fresh SDK init, as in the load callback.
        if (throwable != null && throwable.getExceptionCode() == 9) {
            VungleSDK.initAd();
        }
        owner.adsListener.onAdError(owner.adData, throwable.getLocalizedMessage(), null);
    }
}
