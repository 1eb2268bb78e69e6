/*
 * Loads and shows a full-screen AppLovin interstitial for the zone in adData.adId. loadAd starts
 * an asynchronous load through the SDK ad service. The load listener stores the received ad and
 * sets ready, which isReady reports. show builds a new dialog each time, attaches freshly created
 * display, click and playback listeners, and renders the stored ad. Hiding the dialog clears ready
 * and reports the close, so a load must succeed before show has anything to render.
 */
package com.ew.sdk.nads.ad.applovin;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

public class AppLovinInterstitial extends InterstitialAdAdapter {

    /**
     * Set by the load listener and not reset when the ad is hidden; show checks only this field
     * for null, not ready.
     */
    AppLovinAd ad;

    @Override
    public void loadAd() {
        try {
            if (!ApplovinSDK.ApplovinSDKInitialized){
                ApplovinSDK.initAd();
            }
            // A null adData throws here and lands in the catch, after SDK initialization but
            // before any request.
            adId = adData.adId;
            // Each call passes a new load listener, and every one of them writes the same ready
            // and loading fields.
            AppLovinSdk.getInstance( CoreInitializer.app.getApplicationContext() ).getAdService().loadNextAdForZoneId( adId, createLoadListener() );
            // Reported after the request is issued; if the request call throws, onAdStartLoad is
            // skipped and only the exception is logged.
            adsListener.onAdStartLoad(adData);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logException("AppLovinInterstitial_loadAd error",e);
        }
    }


    private AppLovinAdLoadListener createLoadListener(){
        return new AppLovinAdLoadListener() {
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
     * Both callbacks are empty, so playback progress of interstitials never reaches adsListener.
     */
    private AppLovinAdVideoPlaybackListener createVideoPlaybackListener(){
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            }
        };
    }

    /**
     * adDisplayed maps to onAdShow and adHidden to onAdClosed; hiding also clears ready, so
     * isReady stays false until the next successful load.
     */
    private AppLovinAdDisplayListener createDisplayListener(){
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                adsListener.onAdShow(adData);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                ready = false;
                loading = false;
                adsListener.onAdClosed(adData);
            }
        };
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void show(String page) {
        try {
            // Stored on adData before showing, so the callbacks that follow report against this
            // page.
            adData.page = page;
            AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( CoreInitializer.app.getApplicationContext() ), CoreInitializer.app.getApplicationContext() );
            adDialog.setAdDisplayListener(createDisplayListener());
            adDialog.setAdClickListener(createClickListener());
            adDialog.setAdVideoPlaybackListener(createVideoPlaybackListener());
            // Rendering is guarded only by this null check; when no ad is held, the call just logs
            // a message and no listener fires.
            if (ad != null){
                adDialog.showAndRender(ad);
            }else {
                DebugLog.logAdMessage("applovin", "interstitial",page,"show error currentAd is null !!!");
            }
        } catch (Exception e) {
            DebugLog.logException("AppLovinInterstitial_show error",e);
        }

    }

    @Override
    public String getName() {
        return "applovin";
    }
}
