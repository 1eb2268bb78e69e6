/*
 * Adapts an Audience Network rewarded video to the VideoAdAdapter contract. loadAd applies shared
 * SDK settings, reports the start and loads a fresh RewardedVideoAd with one listener kept for the
 * adapter's life. The listener forwards load, error, click, impression, completion, reward and
 * close events to adsListener and sets the inherited ready and loading flags. isReady is decided
 * by the SDK's loaded and invalidated checks; show and the impression callback clear ready, and
 * onDestroy releases the ad.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

/**
 * Facebook rewarded video adapter. Each loadAd builds a new RewardedVideoAd that replaces the
 * field, destroying the one before.
 */
public class FacebookVideo extends VideoAdAdapter {

    RewardedVideoAd rewardedVideoAd = null;

    /**
     * Created on the first load and shared by every later RewardedVideoAd, so all instances report
     * through the same adapter state.
     */
    private RewardedVideoAdListener rewardedListener;

    @Override
    public void loadAd() {

        try {

            if (rewardedListener == null) {
                rewardedListener = createListener();
            }

            if (!TextUtils.isEmpty(Constant.fbTestId)) {
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }
            if (!AudienceNetworkAds.isInitialized(CoreInitializer.app)) {
                AudienceNetworkAds.initialize(CoreInitializer.app);
            }

            adsListener.onAdStartLoad(adData);

            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
            // The SDK request is asynchronous; the outcome comes back through rewardedListener,
            // not from this method.
            rewardedVideoAd = new RewardedVideoAd(CoreInitializer.app, adData.adId);

            RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                    .withAdListener(rewardedListener)
                    .build();
            rewardedVideoAd.loadAd(loadAdConfig);

        } catch (Exception e) {
            DebugLog.w("loadAd error", e);
            loading = false;
            // Clears loading so a thrown exception leaves the adapter free to load again.
            adsListener.onAdError(adData, "loadAd error", e);
        }
    }

    private RewardedVideoAdListener createListener()
    {
        return  new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // Rewarded Video error callback
                ready = false;
                loading = false;
                adsListener.onAdError(adData, adError.getErrorCode() + " " + adError.getErrorMessage(),null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded Video ad loaded callback
                loading = false;
                ready = true;

                // Success is reported only while an ad object is held; once onDestroy has nulled
                // it, this callback only sets the flags.
                if (rewardedVideoAd != null) {
                    adsListener.onAdLoadSucceeded(adData);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded Video clicked callback
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video impression logged callback
                adsListener.onAdShow(adData);

                // Clearing ready on impression marks this ad as used once its show is logged.
                ready = false;
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                adsListener.onAdViewEnd(adData);

                // Call method to give reward
                if(needRewarded) {
                    // The reward is given only when the inherited needRewarded is true; view end
                    // is reported either way, on completion rather than on close.
                    adsListener.onRewarded(adData);
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed
                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public boolean isReady() {

        // The ready flag is not consulted here: a loaded, non-invalidated ad reads as ready even
        // after show has cleared the flag.
        if (rewardedVideoAd == null) {
            DebugLog.d("facebook rewardedVideoAd is null！ ready-> false!");
            return false;
        }

        if (!rewardedVideoAd.isAdLoaded()) {
            DebugLog.d("facebook rewardedVideoAd isAdLoaded is false ready-> false!!");
            return false;
        }

        if (rewardedVideoAd.isAdInvalidated()) {
            // An invalidated ad also clears ready, so the flag agrees with the false result.
            ready = false;
            DebugLog.d("facebook rewardedVideoAd isAdInvalidated() is false ready-> false!!!");
            return false;
        }

        return true;
    }

    @Override
    public void show(String page) {
        try {
            // Cleared before the show call so a thrown exception or a null ad still leaves the
            // flag false.
            ready = false;
            if (rewardedVideoAd != null) {
                adData.page = page;
                rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());
                ready = false;
            }
        } catch (Exception e) {
            DebugLog.w("show error", e);
        }
    }

    @Override
    public void onDestroy() {

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            // After nulling, isReady returns false and onAdLoaded no longer reports success.
            rewardedVideoAd = null;
        }

        super.onDestroy();
    }

    @Override
    public String getName() {
        return "facebook";
    }
}
