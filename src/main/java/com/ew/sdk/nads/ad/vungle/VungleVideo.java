package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * Video ad adapter backed by the Vungle SDK; show plays the placement taken from adData.
 */
public class VungleVideo extends VideoAdAdapter {

    protected final PlayAdCallback playCallback = new VungleVideo$2(this);

    private final LoadAdCallback loadCallback = new VungleVideo$1(this);

    @Override
    public String getName() {
        return "vungle";
    }

    /**
     * Always false; use isReady(String).
     */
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
        // A load before SDK init fails at once and triggers init for a later attempt.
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

        // Same "prefix_placement" split as the native adapter.
        String pid = VungleSDK.getPlacementId(((AdBase) adData).adId);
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

        boolean isReady = false;
        try {
            String placementId = VungleSDK.getPlacementId(instanceId);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                if (isReady) {
                    // When the ad is ready, adData points at the video config entry for this
                    // placement so that callbacks report it.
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
        // Records where the ad is shown for reporting.
        if (adData != null) {
            ((AdBase) adData).page = place;
        }
        AdConfig config = new AdConfig();
        String placementId = VungleSDK.getPlacementId(((AdBase) adData).adId);
        if (DebugLog.isDebug()) {
            DebugLog.log("VungleNative_show_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            try {
                // Playback outcome arrives through playCallback; errors thrown synchronously are
                // only logged.
                Vungle.playAd(placementId, config, playCallback);
            } catch (Exception e) {
                DebugLog.logError(e);
            }
        } else {
            adsListener.onAdError(adData, "VungleNative_show error, placementId is null", null);
        }
    }
}
