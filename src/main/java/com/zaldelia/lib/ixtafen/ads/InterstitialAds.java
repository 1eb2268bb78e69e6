/*
 * Connects the ad SDK's listener to two app-level listeners held in static fields, and wraps the
 * interstitial check and show calls for the "main" placement. setupAdListener must be called to
 * install the bridge. Either listener can be set or replaced at any time, because each callback
 * reads its field when it fires. Every forwarded SDK callback goes to the event listener when one
 * is set. Only onAdShow also reaches the interstitial listener, and onAdClosed first records the
 * close time.
 */
package com.zaldelia.lib.ixtafen.ads;

import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.model.AdBase;
import com.zaldelia.lib.ixtafen.listener.AdEventListener;
import com.zaldelia.lib.ixtafen.listener.AdShowListener;

/**
 * 插屏广告
 * <p>
 * 常用场景变量：
 * lastAdClosedTime: 最后一次广告关闭的时间，在所有广告中统计
 */

public class InterstitialAds {

    /**
     * 广告监听
     */
    private static AdEventListener adListener;

    /**
     * Receives only ad-show callbacks, and gets them before the general event listener.
     */
    private static AdShowListener interstitialListener;

    /**
     * 记录最后一次广告关闭的时间
     */
    private static long lastAdClosedTime;

    public static void setAdEventListener(AdEventListener listener) {
        adListener = listener;
    }

    public static void setInterstitialListener(AdShowListener listener) {
        interstitialListener = listener;
    }

    /**
     * 设置广告监听
     */
    public static void setupAdListener() {
        // Each call installs a new bridge object, and every such bridge reads the same static
        // fields.
        SDKAgent.setAdListener(new AdListener(){
            @Override
            public void onAdInit(AdBase adBase, String name) {
                if(adListener != null)
                    adListener.onAdInit(adBase, name);
            }

            @Override
            public void onAdStartLoad(AdBase adBase) {
                if(adListener != null)
                    adListener.onAdStartLoad(adBase);

            }

            @Override
            public void onAdView(AdBase adBase) {
                if(adListener != null)
                    adListener.onAdView(adBase);

            }

            @Override
            public void onAdClicked(AdBase adBase) {
                if(adListener != null)
                    adListener.onAdClicked(adBase);

            }

            @Override
            public void onAdViewEnd(AdBase adBase) {
                if(adListener != null)
                    adListener.onAdViewEnd(adBase);

            }

            @Override
            public void onRewarded(AdBase adBase) {
                if(adListener != null)
                    adListener.onRewarded(adBase);

            }

            @Override
            public void onAdLoadSucceeded(AdBase adBase) {
                if(adListener != null)
                    adListener.onAdLoadSucceeded(adBase);

            }

            @Override
            public void onAdNoFound(AdBase adBase) {
                if(adListener != null)
                    adListener.onAdNoFound(adBase);
            }

            @Override
            public void onAdError(AdBase adBase, String msg, Exception e) {
                if(adListener != null)
                    adListener.onAdError(adBase, msg, e);

            }

            @Override
            public void onAdShow(AdBase adBase) {
                // The base implementation runs first, then the interstitial listener, then the
                // event listener.
                super.onAdShow(adBase);

                if(interstitialListener != null) {
                    interstitialListener.onAdShow(adBase);
                }

                if(adListener != null)
                    adListener.onAdShow(adBase);

            }

            @Override
            public void onAdClosed(AdBase adBase) {
                super.onAdClosed(adBase);
                // The close time is stored for every ad this listener reports, before any listener
                // is told of the close.
                recordAdClosedTime();
                if(adListener != null)
                    adListener.onAdClosed(adBase);

            }
        });
    }

    /**
     * 是否有插屏广告
     * @return true：有插屏广告，false：没有插屏广告
     */
    public static boolean hasInterstitial() {
        // Both the check and the show use only the "main" placement name.
        return SDKAgent.hasInterstitial("main");
    }

    /**
     * 显示插屏广告
     */
    public static void showInterstitial() {
        SDKAgent.showInterstitial("main");
    }

    /**
     * 记录广告广告关闭时间
     */
    public static void recordAdClosedTime() {
        // Uses wall-clock milliseconds, so a change to the device clock shifts the recorded value.
        InterstitialAds.lastAdClosedTime = System.currentTimeMillis();
    }
}
