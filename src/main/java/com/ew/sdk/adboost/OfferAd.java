/*
 * Process-wide manager for offer ads. Building the singleton starts a load through OfferAdapter
 * using the application context. show and showTask pass a request id to the adapter's two display
 * paths, and destroy releases the adapter. Click, load and error events go to the AdListener set
 * by setAdListener. hasOffer asks the adapter whether an offer is available for a given duration.
 */
package com.ew.sdk.adboost;

import android.view.View;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.OfferAdapter;
import com.ew.sdk.adboost.listener.AdListener;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

/**
 * offer 管理类
 */

public class OfferAd implements Ad {
    AdListener adListener;

    private static class SingletonHolder {
        private static final OfferAd instance = new OfferAd();
    }

    private final OfferAdapter offerAdapter = new OfferAdapter();

    /**
     * Loading starts at construction, before any listener can be set.
     */
    private OfferAd() {
        loadAd();
    }

    public static OfferAd getInstance() {
        return OfferAd.SingletonHolder.instance;
    }


    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        // Each call replaces the adapter's listener with a new one.
        offerAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                if (adListener != null) {
                    if (error != null) {
                        adListener.onAdError(error.getErrorMessage());
                    } else {
                        // An error without details is still reported, with a null message.
                        adListener.onAdError(null);
                    }
                }
            }
        });
        offerAdapter.loadOfferAd(CoreInitializer.app);
    }


    public boolean hasOffer(int duration) {
        // A static adapter check, and the duration is passed through unchanged.
        return OfferAdapter.hasOffer(duration);
    }

    public void show(int requestId) {
        try {
            if (offerAdapter != null) {
                // Exceptions thrown while showing are logged, not rethrown.
                offerAdapter.show(requestId);
            }
        } catch (Exception e) {
            DebugLog.logError("offer show e", e);
        }
    }
    public void showTask(int requestId) {
        try {
            if (offerAdapter != null) {
                // The same request-id path as show, but it goes to the adapter's task display
                // instead.
                offerAdapter.showTask(requestId);
            }
        } catch (Exception e) {
            DebugLog.logError("offer showTask e", e);
        }
    }

    @Override
    public void destroy() {
        try {
            if (offerAdapter != null) {
                // Exceptions thrown during teardown are logged, not rethrown.
                offerAdapter.onDestroy();
            }
        } catch (Exception e) {
            DebugLog.logError("offer destory e", e);
        }
    }


    /**
     * 获取广告位id
     */
    @Override
    public String getPlacementId() {
        return "offer";
    }
}
