/*
 * Adapts a Vungle native ad to the host's native ad adapter. loadAd turns the record's ad id into
 * a placement id and asks the SDK to load it; LoadCallback sets the inherited loading and ready
 * flags and reports the result through adsListener. bindView then fetches the native ad for that
 * same placementId and puts its view in adLayout, and PlayCallback removes it when display ends.
 * The SDK must already be initialized; if it is not, the load fails at once and initialization is
 * started.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;
import android.view.View;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

public class VungleNative extends NativeAdAdapter {

    /**
     * Set by each loadAd from adData.adId and read by bindView, so bindView always shows the
     * placement of the most recent load.
     */
    String placementId = "";
    /**
     * Set by bindView and nulled by PlayCallback.onAdEnd(String), so a repeated end event skips
     * the cleanup.
     */
    public VungleNativeAd vungleNativeAd;
    View nativeView;
    /**
     * Both callbacks are made once per adapter and reused for every load and display; they reach
     * the adapter only through the owner passed in.
     */
    LoadAdCallback loadCallback = new LoadCallback(this);

    PlayAdCallback playCallback = new PlayCallback(this);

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
        // With no record there is nothing to report against, so it only clears loading and returns
        // without a listener call.
        if (adData == null) {
            loading = false;
            return;
        }

        if (!Vungle.isInitialized()) {
            if (DebugLog.isDebug()) {
                DebugLog.logAd("VungleNative", "load ad", "vungle", "native",
                        null, "Vungle.isInitialized() is false!");
            }

            // The load fails now, but initAd is started so a later loadAd can succeed once the
            // asynchronous init has finished.
            loading = false;
            adsListener.onAdError(adData, "VungleNative_isInitialized is false...", null);

            VungleSDK.initAd();
            return;
        }

        // Uses the text after the first underscore, e.g. "vungle_abc" gives "abc"; an id without
        // an underscore gives null and is reported as an error below.
        placementId = VungleSDK.getPlacementId(adData.adId);
        if (DebugLog.isDebug()) {
            DebugLog.log("VungleNative_loadAd_placementId: " + placementId);
        }
        if (!TextUtils.isEmpty(placementId)) {
            loading = true;
            adsListener.onAdStartLoad(adData);
            Vungle.loadAd(placementId, loadCallback);
        } else {
            loading = false;
            adsListener.onAdError(adData, "VungleNative_AdStartLoad error, placementId is null", null);
        }
    }

    @Override
    public boolean isReady(String instanceId) {
        // Any exception yields false. When the placement can play, adData is replaced with the
        // native record mapped to it, if one exists, so bindView and the callbacks report against
        // that record.
        boolean isReady = false;
        try {
            String placementId = VungleSDK.getPlacementId(instanceId);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                DebugLog.log("VungleNative_" + "placementId" + placementId + "; isReady: " + isReady);
                if (isReady) {
                    AdBase adData = VungleSDK.findAdData("native", placementId);
                    if (adData != null) {
                        this.adData = adData;
                    }
                }
            } else {
                if (DebugLog.isDebug()) {
                    DebugLog.log("VungleNative_error, placementId is null");
                }
            }

        } catch (Exception e) {
            DebugLog.log("VungleNative_ready" + " Exception!");
        }
        return isReady;
    }

    @Override
    public void bindView(String place) {
        // The place argument only tags adData.page; the ad itself comes from the stored
        // placementId. A null native ad returns with no listener call, and onAdShow is sent only
        // when both a container and a rendered view exist.
        AdConfig config = new AdConfig();
        config.setAdSize(AdConfig.AdSize.VUNGLE_MREC);

        vungleNativeAd = Vungle.getNativeAd(placementId, config, playCallback);
        if (vungleNativeAd == null) {
            return;
        }
        nativeView = vungleNativeAd.renderNativeView();
        if (adLayout != null && nativeView != null) {
            this.adData.page = place;

            // Clears the container first so only this ad's view remains in it.
            adLayout.removeAllViews();
            adLayout.addView(nativeView);

            adsListener.onAdShow(adData);
        }
    }

    static class LoadCallback implements LoadAdCallback {
        final VungleNative owner;

        LoadCallback(VungleNative vn) {
            owner = vn;
        }

        @Override
        public void onAdLoad(String placementId) {
            // Flags are updated before the listener runs, so a listener that reads them sees the
            // loaded state.
            owner.loading = false;
            owner.ready = true;
            owner.adsListener.onAdLoadSucceeded(owner.adData);
        }

        @Override
        public void onError(String placementId, VungleException throwable) {
            // Error code 9 starts initAd again; initAd returns at once if the SDK already reports
            // initialized.
            if (throwable != null && throwable.getExceptionCode() == 9) {
                VungleSDK.initAd();
            }
            owner.loading = false;
            owner.ready = false;
            owner.adsListener.onAdError(owner.adData, throwable.getLocalizedMessage(), null);
        }
    }

    static class PlayCallback implements PlayAdCallback {
        final VungleNative owner;

        PlayCallback(VungleNative vn) {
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
            owner.ready = false;
            owner.loading = false;
            // Removes the view and ends display only while the native ad is still held; nulling it
            // afterwards makes a later call skip this block.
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
            if (throwable != null && throwable.getExceptionCode() == 9) {
                VungleSDK.initAd();
            }
            owner.adsListener.onAdError(owner.adData, throwable.getLocalizedMessage(), null);
        }
    }
}
