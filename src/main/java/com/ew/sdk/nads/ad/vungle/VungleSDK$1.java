package com.ew.sdk.nads.ad.vungle;

import com.zenratra.utils.DebugLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

/**
 * Init callback. On success it starts caching for the configured Vungle ads; failure is only
 * logged.
 */
final class VungleSDK$1 implements InitCallback {

    @Override
    public void onSuccess() {
        if (DebugLog.isDebug()) {
            DebugLog.logAd("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !");
        }

        // Errors thrown while caching are logged so they do not reach the SDK callback.
        try {
            VungleSDK.cacheAutoCachedAds();
        } catch (Exception e) {
            DebugLog.logError(e);
        }

    }

    @Override
    public void onError(VungleException exception) {
        if (DebugLog.isDebug()) {
            DebugLog.logAd("NGAds_VungleSDK", "onError", "vungle", null, null, exception.getLocalizedMessage());
        }

    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
        if (DebugLog.isDebug()) {
            DebugLog.logAd("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);
        }
    }
}
