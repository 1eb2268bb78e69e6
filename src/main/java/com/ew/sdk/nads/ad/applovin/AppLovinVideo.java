/*
 * Loads and shows a rewarded video through AppLovin's incentivized interstitial for the zone in
 * adData.adId. loadAd creates a new incentivized ad object and preloads it, and the load listener
 * keeps the received ad and reports success or the error code. show proceeds only when that SDK
 * object says an ad is ready to display, and it passes reward, playback, display and click
 * listeners built fresh for that showing. Display events map to show and view, then view-end and
 * close. Of the reward callbacks, only a verified reward reaches adsListener.
 */
package com.ew.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.core.plugin.ActivityHolder;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import java.util.Map;

public final class AppLovinVideo extends VideoAdAdapter {
    /**
     * Replaced on every loadAd, so isReady and show act on the object from the most recent load.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * Kept by the load listener and handed to show; readiness is decided by the SDK object, not by
     * this field.
     */
    AppLovinAd ad;

    @Override
    public void loadAd() {

        try {
            // adId is read before the SDK initializes, so a missing adData fails before any SDK
            // work starts.
            adId = adData.adId;
            if (!ApplovinSDK.ApplovinSDKInitialized){
                ApplovinSDK.initAd();
            }
            // The zone id selects what the SDK preloads, using the SDK instance for the
            // application context.
            incentivizedAd = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(CoreInitializer.app.getApplicationContext()));
            incentivizedAd.preload(createLoadListener());
            // Start is reported only after preload was requested without throwing.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logException("AppLovinVideo_loadAd error",e);
        }
    }
    private AppLovinAdLoadListener createLoadListener(){
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // Qualified with the outer class because the callback parameter shadows the field
                // of the same name.
                AppLovinVideo.this.ad = ad;
                // ready is still maintained here, although isReady in this class asks the SDK
                // object instead.
                loading = false;
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The error code reaches onAdError as a decimal string, with null as the third
                // argument.
                ready = false;
                loading = false;
                adsListener.onAdError(adData, String.valueOf(errorCode),null);
            }
        };
    }

    private AppLovinAdClickListener createClickListener(){
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                adsListener.onAdClick(adData,false,null);
            }
        };
    }

    /**
     * adDisplayed reports onAdShow then onAdView, and adHidden reports onAdViewEnd before
     * onAdClosed, so listeners see the view end before the close.
     */
    private AppLovinAdDisplayListener createDisplayListener(){
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                adsListener.onAdShow(adData);
                adsListener.onAdView(adData);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                ready = false;
                loading = false;
                adsListener.onAdViewEnd(adData);
                adsListener.onAdClosed(adData);

            }
        };
    }

    /**
     * Playback callbacks only log in debug mode; percentViewed and fullyWatched are not used and
     * nothing reaches adsListener.
     */
    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener(){
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent("AppLovinVideo", "createVideoPlaybackListener", getName(), "video", adData.page,"videoPlaybackBegan called!");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent("AppLovinVideo", "createVideoPlaybackListener", getName(), "video",adData.page,"videoPlaybackEnded called!");
            }
        };
    }

    /**
     * Only userRewardVerified calls onRewarded; over-quota, rejected, failed-validation and
     * declined outcomes are only logged in debug mode, so no reward is reported for them.
     */
    private AppLovinAdRewardListener createRewardListener(){
        return new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                adsListener.onRewarded(adData);
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent("AppLovinVideo", "createRewardListener", getName(), "video",adData.page,"userRewardVerified called!");
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent("AppLovinVideo", "createRewardListener", getName(), "video",adData.page,"userOverQuota called!");
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent("AppLovinVideo", "createRewardListener", getName(), "video",adData.page,"userRewardRejected called!");
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent("AppLovinVideo", "createRewardListener", getName(), "video",adData.page,"validationRequestFailed called!");
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent("AppLovinVideo", "createRewardListener", getName(), "video",adData.page,"userDeclinedToViewAd called!");
            }
        };
    }

    @Override
    public void show(String page) {
        // Returns without any callback when nothing is ready, so listeners are not told that the
        // show was skipped.
        if(!isReady()) return;
        try {
            // Set before showing so the listener callbacks below report this page.
            adData.page = page;
            if (ad != null){
                // Shown on the activity held by ActivityHolder, with listeners passed in reward,
                // playback, display, click order.
                incentivizedAd.show(ad,ActivityHolder.activity,createRewardListener(),createVideoPlaybackListener(),createDisplayListener(),createClickListener());
            }else {
                DebugLog.logAdMessage("applovin", "video",page,"show error currentAd is null !!!");
            }
        } catch (Exception e) {
            DebugLog.logException("AppLovinVideo_show error",e);
        }
    }

    @Override
    public boolean isReady() {
        // False before the first loadAd, while incentivizedAd is still null.
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    public String getName() {
        return "applovin";
    }
}
