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

/**
 * Native ad adapter backed by the Vungle SDK. The placement id stored by loadAd is the one
 * bindView later renders, so bindView must follow a load.
 */
public class VungleNative extends NativeAdAdapter {

    /**
     * Set by loadAd from the ad id; stays empty until a load has run.
     */
    String placementId = "";
    public VungleNativeAd vungleNativeAd;
    View nativeView;
    LoadAdCallback loadCallback = new VungleNative$1(this);

    PlayAdCallback playCallback = new VungleNative$2(this);

    @Override
    public String getName() {
        return "vungle";
    }

    /**
     * Always false; readiness is checked per instance through isReady(String).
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

        // A load before SDK init fails at once, reports an error and starts init, so a later load
        // can succeed.
        if (!Vungle.isInitialized()) {
            if (DebugLog.isDebug()) {
                DebugLog.logAd("VungleNative", "load ad", "vungle", "native",
                        null, "Vungle.isInitialized() is false!");
            }

            loading = false;
            adsListener.onAdError(adData, "VungleNative_isInitialized is false...", null);

            VungleSDK.initAd();
            return;
        }

        // Ad ids look like "prefix_placement"; for example, "vungle_ABC" gives "ABC".
        placementId = VungleSDK.getPlacementId(((AdBase) adData).adId);
        if (DebugLog.isDebug()) {
            DebugLog.log("VungleNative_loadAd_placementId: " + placementId);
        }
        // An id with no underscore, or one starting with it, gives no placement, and the load is
        // reported as an error rather than started.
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
        boolean isReady = false;
        try {
            String placementId = VungleSDK.getPlacementId(instanceId);
            if (!TextUtils.isEmpty(placementId)) {
                isReady = Vungle.canPlayAd(placementId);
                DebugLog.log("VungleNative_" + "placementId" + placementId + "; isReady: " + isReady);
                if (isReady) {
                    // On a ready placement, adData switches to the config entry for that
                    // placement, so the callbacks report the ad that will actually show.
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
        AdConfig config = new AdConfig();
        // The native view is requested at MREC size.
        config.setAdSize(AdConfig.AdSize.VUNGLE_MREC);

        // Uses the placement from the last loadAd; if the SDK has no ad for it, nothing is shown.
        vungleNativeAd = Vungle.getNativeAd(placementId, config, playCallback);
        if (vungleNativeAd == null) {
            return;
        }
        nativeView = vungleNativeAd.renderNativeView();
        // onAdShow fires only once the view has been placed in the layout; the old content is
        // cleared first.
        if (adLayout != null && nativeView != null) {
            ((AdBase) this.adData).page = place;

            adLayout.removeAllViews();
            adLayout.addView(nativeView);

            adsListener.onAdShow(adData);
        }
    }
}
