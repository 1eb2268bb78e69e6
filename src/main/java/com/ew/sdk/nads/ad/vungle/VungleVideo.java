/*
 * Adapts Vungle full-screen video ads to the host's video ad adapter. loadAd maps the record's ad
 * id to a placement id and loads it, and LoadCallback sets the inherited loading and ready flags
 * and reports the result. show plays the placement, and PlayCallback turns play events into
 * listener calls: start as a show, then clicks, rewards, and end as a close. isReady(String) may
 * swap in the video record for a playable placement, so show and the callbacks report against that
 * record.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleVideo extends VideoAdAdapter {

    /**
     * Shared by every playAd call, so each event reports against whatever adData holds when it
     * arrives.
     */
    protected final PlayAdCallback playCallback = new PlayCallback(this);

    private final LoadAdCallback loadCallback = new LoadCallback(this);

    @Override
    public String getName() {
        return "vungle";
    }

    @Override
    @Deprecated
    public boolean isReady() {
        return false;
    }

    @Override
    public void loadAd() {
        if (adData == null) {
            loading = false;
            return;
        }
        // When the SDK is not initialized the load fails at once and initAd is started, so a later
        // load can succeed after init completes.
        if (!Vungle.isInitialized()) {
            if (DebugLog.isDebug()) {
                DebugLog.logAd("VungleNative", "load ad", "vungle", "video",
                        null, "Vungle.isInitialized() is false!");
            }
            loading = false;
            adsListener.onAdError(adData, "VungleNative_not init", null);

            VungleSDK.initAd();
            return;
        }

        // The placement id is not stored; show derives it again from adData.adId.
        String pid = VungleSDK.getPlacementId(adData.adId);
        if (DebugLog.isDebug()) {
            DebugLog.log("VungleNative_loadAd_placementId: " + pid);
        }
        if (!TextUtils.isEmpty(pid)) {
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(pid, loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, "VungleNative_AdStartLoad error, instanceId is null", null);
        }
    }

    @Override
    public boolean isReady(String instanceId) {

        // Any exception yields false. When the placement can play, adData is replaced with the
        // record stored for it under type "video", if one exists.
        boolean isReady = false;
        try {
            String placementId = VungleSDK.getPlacementId(instanceId);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                if (isReady) {
                    AdBase adData = VungleSDK.findAdData("video", placementId);
                    if (adData != null) {
                        this.adData = adData;
                    }
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.log("VungleNative_show error, placementId is null");
                }
            }

        } catch (Exception e) {
            DebugLog.log("VungleNative_" + "ready" + " Exception!");
        }
        return isReady;
    }

    @Override
    public void show(String place) {
        // The placement id comes from adData.adId, so show plays the record last set by loadAd or
        // isReady.
        if (adData != null) {
            adData.page = place;
        }
        AdConfig config = new AdConfig();
        String placementId = VungleSDK.getPlacementId(adData.adId);
        if (DebugLog.isDebug()) {
            DebugLog.log("VungleNative_show_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            // Exceptions from playAd are only logged, with no listener call; an empty placement id
            // is reported as an error instead.
            try {
                Vungle.playAd(placementId, config, playCallback);
            } catch (Exception e) {
                DebugLog.logError(e);
            }
        } else {
            adsListener.onAdError(adData, "VungleNative_show error, placementId is null", null);
        }
    }

    static class LoadCallback implements LoadAdCallback {
        final VungleVideo owner;

        LoadCallback(VungleVideo video) {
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
            // Error code 9 starts initAd before the failure is reported; initAd does nothing once
            // the SDK is initialized.
            if (throwable != null && throwable.getExceptionCode() == 9) {
                VungleSDK.initAd();
            }
            owner.adsListener.onAdError(owner.adData, throwable.getLocalizedMessage(), null);
        }
    }

    static class PlayCallback implements PlayAdCallback {
        final VungleVideo owner;

        PlayCallback(VungleVideo video) {
            owner = video;
        }

        /**
         * Left empty; the close is reported by onAdEnd(String).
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
            // Clearing ready at start keeps the ad that is playing from being reported as ready
            // again.
            owner.ready = false;
            owner.adsListener.onAdShow(owner.adData);
        }

        @Override
        public void onError(String id, VungleException throwable) {
            if (throwable != null && throwable.getExceptionCode() == 9) {
                VungleSDK.initAd();
            }
            owner.loading = false;
            owner.ready = false;
            owner.adsListener.onAdError(owner.adData, throwable.getLocalizedMessage(), null);
        }

        @Override
        public void onAdEnd(String id) {
            // Resets both flags before reporting the close, so the adapter is idle again when the
            // listener runs.
            owner.loading = false;
            owner.ready = false;
            owner.adsListener.onAdClosed(owner.adData);
        }
    }
}
