/*
 * Loads and shows an InMobi interstitial placement. loadAd builds a new InMobiInterstitial with
 * the shared eventListener and starts it loading. show works only after onAdLoadSucceeded has set
 * the inherited ready flag. The callbacks clear or set ready and loading and forward show, close,
 * click, reward and failure events to adsListener.
 */
package com.ew.sdk.nads.ad.inmobi;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

/**
 * inmobi 插屏视频广告
 */
public class InMoBiAdVideo extends VideoAdAdapter {
    private final String tag = "InMoBiAdVideo";
    private InMobiInterstitial interstitial;
    private String placementId;
    @Override
    public void loadAd() {
        try {
            if(PluginContext.context != null){
                // The placement id is the second underscore-separated part of adId, so "abc_1234"
                // gives the long 1234.
                String[] strs = this.adData.adId.split("_");
                if(strs.length >= 1){
                    placementId = strs[1];
                }
                long m_placementId = Long.parseLong(placementId);
                interstitial = new InMobiInterstitial(PluginContext.context, m_placementId, eventListener);

            }
            // The start-load event is sent even when there is no context; then interstitial still
            // holds the object from an earlier load, if any, and that object is loaded again.
            adsListener.onAdStartLoad(adData);// 填充...
            if(interstitial != null){
                loading = true;
                interstitial.load();

            }
        }catch (Exception e){
            e.printStackTrace();
            adsListener.onAdError(adData,tag+" start load,error",e);// 错误
        }
    }

    @Override
    public void show(String page) {
        try {
            // ready is cleared before show(), so a second call does nothing until another load
            // succeeds; the page is stored on adData for the events that follow.
            if(ready && interstitial != null){
                adData.page = page;
                ready = false;
                interstitial.show();
            }
        }catch (Exception e){
            e.printStackTrace();
            adsListener.onAdError(adData,tag+" show video error",e);// 错误
        }
    }


    @Override
    public boolean isReady() {
        // Reports the flag kept by the load and display callbacks.
        return ready;
    }

    @Override
    public String getName() {
        return "inmobi";
    }
    /**
     * 广告事件的回调。
     */
    private InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {
        /**
         * 如果获取广告请求失败。
         */
        public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // A failed fetch is only logged; the outcome reported to adsListener comes from
            // onAdLoadFailed.
            super.onAdFetchFailed(inMobiInterstitial, inMobiAdRequestStatus);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdFetchFailed");
        }

        /**
         * 当插页广告即将显示时调用。
         */
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            super.onAdWillDisplay(inMobiInterstitial);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdWillDisplay");

        }

        /**
         * 如果广告显示成功，则调用此事件。
         */
        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            super.onAdDisplayed(inMobiInterstitial, adMetaInfo);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdDisplayed");
            // A successful display clears both flags, so a new load is needed before the next
            // show.
            loading = false;
            ready = false;
            adsListener.onAdShow(adData);
        }

        /**
         * 当广告无法显示时调用此事件。
         */
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDisplayFailed(inMobiInterstitial);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdDisplayFailed");

            // A display failure is reported as an error with no exception attached, and both flags
            // are cleared.
            loading = false;
            ready = false;
            adsListener.onAdError(adData, tag + ",error: " + " on Ad  Show Failed!", null);// 错误
        }

        /**
         * 当插页广告关闭时调用。
         */
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            super.onAdDismissed(inMobiInterstitial);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdDismissed");

            // Dismissal is reported as the ad closing, with no change to the flags.
            adsListener.onAdClosed(adData);

        }

        /**
         * 当用户离开应用程序时调用。
         */
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            super.onUserLeftApplication(inMobiInterstitial);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onUserLeftApplication");


        }

        /**
         * 当视频广告完成且已为用户解锁奖励时调用。
         */
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onRewardsUnlocked(inMobiInterstitial, map);
            // An unlocked reward is forwarded as a reward for this ad's data.
            adsListener.onRewarded(adData);

        }

        // 在加载任何媒体内容之前，插页广告的元数据已成功提取。
        public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            super.onAdFetchSuccessful(inMobiInterstitial, adMetaInfo);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdFetchSuccessful");
        }

        // 广告加载成功时调用。
        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdLoadSucceeded");

            // Setting ready here is what allows show to display the ad.
            ready = true;
            loading = false;
            adsListener.onAdLoadSucceeded(adData);

        }

        // 如果加载广告失败，将调用AdLoadFailed事件。您可以从adRequestStatus获取失败的原因。
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus adRequestStatus) {
            super.onAdLoadFailed(inMobiInterstitial, adRequestStatus);
            ready = false;
            loading = false;
            InMobiAdRequestStatus.StatusCode statusCode=adRequestStatus.getStatusCode();
            // NO_FILL is reported as no ad found; any other status is reported as an error with
            // the SDK message and code.
            if(statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL){
                adsListener.onAdNoFound(adData);
            }else{
                adsListener.onAdError(adData,adRequestStatus.getMessage() + " Code: "+statusCode,null); // 加载失败
            }

        }

        // Called when the ad was clicked and a user would be taken out of the application context.
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            super.onAdClicked(inMobiInterstitial, map);
            // Clicks are forwarded directly, and the map the SDK passes is not read.
            adsListener.onAdClicked(adData);


        }

        public void onRequestPayloadCreated(byte[] bytes) {
            super.onRequestPayloadCreated(bytes);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onRequestPayloadCreated");
        }

        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
            super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
            if (DebugLog.isEnabled()) DebugLog.log(tag + " onRequestPayloadCreationFailed");
        }


    };


}
