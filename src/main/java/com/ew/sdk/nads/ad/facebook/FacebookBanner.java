/*
 * Adapts an Audience Network banner AdView to the BannerAdAdapter contract. loadAd applies shared
 * SDK settings, builds an AdView sized by AdConfigService.banner_style and the common AdSize,
 * reports the start and loads it with a listener from createListener. The listener's callbacks set
 * the inherited ready and loading flags and forward results to adsListener. pendingLoad gates
 * loading: once a load succeeds, loadAd does nothing until loadAdBanner sets the flag again, and
 * getBannerView clears ready each time it hands the view out.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

public class FacebookBanner extends BannerAdAdapter {

    private AdView adView;

    /**
     * True until a load succeeds; while it is false, loadAd does nothing, so only loadAdBanner can
     * start another load.
     */
    boolean pendingLoad = true;

    @Override
    public void loadAd() {

        // Returns without any callback to adsListener, so no error is reported when adData is null
        // or a banner is already loaded.
        if (!pendingLoad || adData == null) {
            return;
        }

        // Exceptions here are logged and reported to
        // adsListener as an error of this attempt.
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

            adId = adData.adId;

            // Style 0 uses a fixed 320 by 50 dp box converted with the density, e.g. density 2.0
            // gives 640 by 100 px; other styles take the parent's width with a height chosen by
            // the common AdSize.
            if(AdConfigService.banner_style == 0) {
                adView = new AdView(CoreInitializer.app, adId, AdSize.BANNER_HEIGHT_50);
                adView.setLayoutParams(new ViewGroup.LayoutParams((int)(com.ew.sdk.ads.common.AdSize.density * 320), (int)(com.ew.sdk.ads.common.AdSize.density * 50)));
            }else {
                switch (com.ew.sdk.ads.common.AdSize.adSize) {
                    case ADSIZE_UNIT_728:
                        adView = new AdView(CoreInitializer.app, adId, AdSize.BANNER_HEIGHT_90);
                        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 90)));
                        break;
                    case ADSIZE_UNIT_468:
                        adView = new AdView(CoreInitializer.app, adId, AdSize.BANNER_HEIGHT_50);
                        // This case asks the SDK for a 50-high banner but gives the view a 60 dp
                        // tall box, e.g. 180 px at density 3.0.
                        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 60)));
                        break;
                    default:
                        adView = new AdView(CoreInitializer.app, adId, AdSize.BANNER_HEIGHT_50);
                        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.ew.sdk.ads.common.AdSize.density * 50)));
                        break;
                }
            }
            adView.setGravity(Gravity.BOTTOM);
            // Start is reported before the SDK request, so adsListener sees it even when the load
            // later fails through onError.
            adsListener.onAdStartLoad(adData);

            AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                    .withAdListener(createListener())
                    .build();
            adView.loadAd(loadAdConfig);

        } catch (Exception e) {
            DebugLog.w("loadAd error", e);
            // Clears loading so a thrown exception does not leave the adapter marked as loading.
            loading = false;
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    /**
     * Re-arms pendingLoad so a new banner is fetched even after an earlier load succeeded.
     */
    public void loadAdBanner() {
        pendingLoad = true;
        loadAd();
    }

    private AdListener createListener()
    {
        return new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad error callback
                ready = false;
                // Both flags are cleared so isReady reports false and a new load can start; the
                // error text is the SDK code and message joined by one space.
                loading = false;
                adsListener.onAdError(adData, adError.getErrorCode() + " " + adError.getErrorMessage(),null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                ready = true;
                // Clearing pendingLoad makes further loadAd calls return at once until
                // loadAdBanner re-arms it, so the loaded view stays in place.
                pendingLoad = false;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                adsListener.onAdClicked(adData);

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
    }

    @Override
    public View getBannerView() {
        // Handing out the view consumes it: isReady stays false until a later load succeeds.
        ready = false;
        return adView;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getName() {
        return "facebook";
    }
}
