/*
 * Process-wide interstitial entry point. Building the singleton starts a load through
 * InterstitialAdapter using the application context. show(path) asks the adapter to display an ad
 * for a path, and destroy releases the adapter. Load and click events go to the AdListener set by
 * setAdListener, while errors are only logged. hasInterstitial lets callers check for a path
 * before calling show.
 */
package com.ew.sdk.adboost;

import android.view.View;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.InterstitialAdapter;
import com.ew.sdk.adboost.listener.AdListener;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

/**
 * 插屏接口
 */

public class InterstitialAd implements Ad {
    AdListener adListener;
    private final InterstitialAdapter interstitialAdapter =new InterstitialAdapter();

    /**
     * The holder class delays construction, and the first load, until getInstance is first called.
     */
    private static class SingletonHolder {
        private static final InterstitialAd instance = new InterstitialAd();
    }

    private InterstitialAd() {
        // Runs before any listener can be set, so this first load reaches the listener only if it
        // finishes after setAdListener.
        loadAd();
    }

    public static InterstitialAd getInstance() {
        return InterstitialAd.SingletonHolder.instance;
    }

    /**
     * A static check that needs no instance, so calling it does not start the first load.
     */
    public static boolean hasInterstitial(String path) {
        return InterstitialAdapter.hasInterstitial(path);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        // Each call replaces the adapter's listener with a new one.
        interstitialAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if(adListener!=null){
                    adListener.onAdClicked();
                }
                DebugLog.log("interstitial","click");
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                DebugLog.log("interstitial","ad loaded:");
                if(adListener!=null){
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                // Both branches only log. The AdListener is never told about errors.
                if(error!=null){
                    DebugLog.log("interstitial","ad error:"+error.toString());
                }
                else {
                    DebugLog.log("interstitial","ad error");
                }
            }

        });
        interstitialAdapter.loadInterstitialAd(CoreInitializer.app);
    }

    /**
     * Adapter exceptions are caught and logged, so a failed show does not reach the caller.
     */
    public void show(String path) {
        try {
            if (interstitialAdapter != null) {
                interstitialAdapter.show(path);
            }
        } catch (Exception e) {
            DebugLog.logError("Interstitial show e", e);
        }
    }

    @Override
    public void destroy() {
        try {
            if (interstitialAdapter != null) {
                // Exceptions thrown during teardown are logged, not rethrown.
                interstitialAdapter.onDestroy();
            }
        } catch (Exception e) {
            DebugLog.logError("interstitial destory e", e);
        }
    }

    /**
     * 获取广告位id
     */
    @Override
    public String getPlacementId() {
        return "interstitial";
    }
}
