/*
 * Adapts an Audience Network interstitial to the InterstitialAdAdapter contract. loadAd applies
 * shared SDK settings, reports init and start to adsListener, then loads a fresh ad with all cache
 * flags and one listener kept for the adapter's life. The listener's callbacks set the inherited
 * ready and loading flags and forward load, error, click, impression and close events. isReady
 * combines the SDK's loaded and invalidated checks with ready, show clears ready before showing,
 * and onDestroy releases the ad.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

/**
 * Facebook interstitial adapter. Each loadAd builds a new InterstitialAd that replaces the field,
 * destroying the one before.
 */
public class FacebookInterstitial extends InterstitialAdAdapter {

    InterstitialAd interstitialAd;
    /**
     * Built on the first load and reused by every later InterstitialAd, so callbacks from any
     * instance update the same adapter fields.
     */
    private InterstitialAdListener interstitialListener;

    @Override
    public void loadAd() {
        try {

            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if (!AudienceNetworkAds.isInitialized(CoreInitializer.app)) {
                AudienceNetworkAds.initialize(CoreInitializer.app);
            }

            if (interstitialListener == null) {
                interstitialListener = createListener();
            }

            // Init and start are both reported on every load, before the SDK request, so they come
            // before any listener callback.
            adsListener.onAdInit(adData);
            adsListener.onAdStartLoad(adData);

            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(CoreInitializer.app, adData.adId);

            // The request is asynchronous; its outcome arrives through interstitialListener, not
            // from this call.
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialListener)
                    .withCacheFlags(CacheFlag.ALL)
                    .build());

        } catch (Exception e) {
            DebugLog.w("loadAd error", e);
            // Clears loading so a thrown exception leaves the adapter free to load again.
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    @Override
    public boolean isReady() {

        // All three SDK checks must pass before ready is consulted; an invalidated ad, for
        // instance, reads as not ready even while ready is still true.
        if (interstitialAd == null) {
            DebugLog.d("facebook interstitial is null！ ready-> false!");
            return false;
        }

        if (!interstitialAd.isAdLoaded()) {
            DebugLog.d("facebook interstitial isAdLoaded is false ready-> false!!");
            return false;
        }

        if (interstitialAd.isAdInvalidated()) {
            DebugLog.d("facebook interstitial isAdInvalidated() is false ready-> false!!!");
            return false;
        }

        return ready;
    }

    @Override
    public void show(String page) {
        try {
            // Cleared before the show call, so the adapter reads as not ready even if show throws
            // or no ad is held.
            ready = false;
            if (interstitialAd != null) {
                adData.page = page;
                interstitialAd.show(interstitialAd.buildShowAdConfig().build());
            }
        } catch (Exception e) {
            DebugLog.w("show error", e);
        }
    }

    private InterstitialAdListener createListener() {

        return new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
                ready = false;
                loading = false;
                adsListener.onAdError(adData, adError.getErrorCode() + " " + adError.getErrorMessage(),null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                loading = false;
                // Re-checks the SDK's loaded state; if it is false, ready stays false and
                // adsListener gets neither success nor error for this load.
                if (interstitialAd!=null && interstitialAd.isAdLoaded()) {
                    ready = true;
                    adsListener.onAdLoadSucceeded(adData);
                }else {
                    ready = false;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                adsListener.onAdShow(adData);
            }
        };
    }


    @Override
    public void onDestroy() {

        // Nulling the field makes isReady return false and lets the next loadAd skip its destroy
        // step.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        super.onDestroy();

    }

    @Override
    public String getName() {
        return "facebook";
    }
}
