/*
 * Loads a standard banner through the AppLovin SDK and reports its lifecycle to the shared
 * adsListener. loadAd initializes the SDK if needed, builds a fresh AppLovinAdView, attaches the
 * four listener fields and requests the next ad. The load listener then sets ready and loading and
 * forwards either success or the error code. ready becomes true only when an ad is received, and
 * falls back to false on load failure, hide or display failure; isReady just returns it.
 */
package com.ew.sdk.nads.ad.applovin;

import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

public class AppLovinBanner extends BannerAdAdapter {
    private AppLovinAdView adView;
    AppLovinAd ad;
    /**
     * Held in a field so the same listener instance is attached to every AppLovinAdView that
     * loadAd creates. Error codes are passed on as decimal strings, so 7 becomes "7".
     */
    private AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd adLoad) {
            ad = adLoad;
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(errorCode),null);
        }
    };

    /**
     * Only adHidden changes state here: a hidden banner counts as not ready, so isReady stays
     * false until another loadAd succeeds.
     */
    private AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (DebugLog.isDebugEnabled()) DebugLog.logDebug("AppLovinBanner_AppLovinAdDisplayListener_adDisplayed!");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            ready = false;
            loading = false;
            if (DebugLog.isDebugEnabled()) DebugLog.logDebug("AppLovinBanner_AppLovinAdDisplayListener_adHidden!");
        }
    };

    /**
     * Every click is forwarded to adsListener whatever the debug setting; only the log line
     * depends on debug logging.
     */
    private AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            adsListener.onAdClick(adData,false, null);
            if (DebugLog.isDebugEnabled()) DebugLog.logDebug("AppLovinBanner_AppLovinAdClickListener_adClicked!");
        }
    };

    /**
     * Of the four view events, only adFailedToDisplay changes state: it clears ready and reports
     * the error code's toString as the message, while the others only log in debug mode.
     */
    private AppLovinAdViewEventListener adViewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (DebugLog.isDebugEnabled()) DebugLog.logDebug("AppLovinBanner_AppLovinAdViewEventListener_adOpenedFullscreen!");
        }

        @Override
        public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (DebugLog.isDebugEnabled()) DebugLog.logDebug("AppLovinBanner_AppLovinAdViewEventListener_adClosedFullscreen!");
        }

        @Override
        public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            if (DebugLog.isDebugEnabled()) DebugLog.logDebug("AppLovinBanner_AppLovinAdViewEventListener_adLeftApplication!");
        }

        @Override
        public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, appLovinAdViewDisplayErrorCode.toString(), null);
            if (DebugLog.isDebugEnabled()) DebugLog.logDebug("AppLovinBanner_AppLovinAdViewEventListener_adFailedToDisplay!");
        }
    };

    @Override
    public void loadAd() {
        // Runs before the try block, so an exception from the base class is not caught here.
        super.loadAd();
        try {
        // Initialization is retried on every load while the static flag is false, including when
        // the manifest key is missing and initAd returns without setting it.
        if (!ApplovinSDK.ApplovinSDKInitialized){
            ApplovinSDK.initAd();
        }
            // Each load destroys and replaces adView, so a view handed out earlier by
            // getBannerView is no longer the one being loaded.
            if (adView != null) {
                adView.destroy();
            }
            // Built with the application object from CoreInitializer rather than an activity.
            adView = new AppLovinAdView(AppLovinAdSize.BANNER, CoreInitializer.app);
            adView.setAdLoadListener(adLoadListener);
            adView.setAdDisplayListener(adDisplayListener);
            adView.setAdClickListener(adClickListener);
            adView.setAdViewEventListener(adViewEventListener);
            // Start is reported before loadNextAd, so listeners see it even when the request later
            // ends in failedToReceiveAd.
            adsListener.onAdStartLoad(adData);
            adView.loadNextAd();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("AppLovinBannerException loadAd is error: "+ e.getMessage());
        }
    }

    @Override
    public View getBannerView() {
        // Null until a loadAd call has reached the view construction.
        return adView;
    }

    @Override
    public boolean isReady() {
        // Returns the flag kept by the listeners; the view itself is not queried.
        return ready;
    }

    @Override
    public String getName() {
        return "applovin";
    }
}
