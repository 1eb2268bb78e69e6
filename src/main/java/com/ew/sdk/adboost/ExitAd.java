/*
 * Process-wide holder for the exit ad. The first getInstance call builds the singleton, whose
 * constructor starts a load through ExitAdapter using the application context. show then asks the
 * adapter to display the ad. Every adapter event is logged. Show, click, close and cancel are also
 * passed to the ExitListener set by setAdListener, while load and error results stay in the log.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.ExitAdapter;
import com.ew.sdk.adboost.adapter.ExitAdapterListener;
import com.ew.sdk.adboost.listener.ExitListener;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

public class ExitAd implements Ad {
    ExitListener listener;
    public boolean hasShowExit;

    /**
     * The holder class delays construction, and so the first load, until getInstance is first
     * called. Class initialization makes that happen only once.
     */
    private static class SingletonHolder {
        private static final ExitAd instance = new ExitAd();
    }

    private final ExitAdapter exitAdapter = new ExitAdapter();

    private ExitAd() {
        // Loading starts before any caller can set a listener. Load results therefore only reach
        // the log, which is also true for later loads.
        loadAd();
    }

    public static ExitAd getInstance() {
        return SingletonHolder.instance;
    }

    public void setAdListener(ExitListener adListener) {
        this.listener = adListener;
    }

    /**
     * Adapter exceptions are caught and logged, so show never throws to the caller.
     */
    public void show() {
        try {
            if (exitAdapter != null) {
                exitAdapter.show();
            }
        } catch (Exception e) {
            DebugLog.logError("Interstitial show e", e);
        }
    }

    @Override
    public void loadAd() {
        exitAdapter.setExitAdapterListener(new ExitAdapterListener() {
            @Override
            public void onAdLoaded(AdAdapter adapter) {
                DebugLog.log("Exit", "ad loaded");
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                DebugLog.log("Exit", "ad error:" + error);
            }

            @Override
            public void onAdShow() {
                DebugLog.log("Exit", "ad show");
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClicked(AdAdapter adapter) {
                DebugLog.log("Exit", "ad click");
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdClose() {
                DebugLog.log("Exit", "ad close");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onAdCancel() {
                DebugLog.log("Exit", "ad cancel");
                if (listener != null) {
                    listener.onAdCancel();
                }
            }
        });
        // Uses the application context, because no activity is available here.
        exitAdapter.loadExitAd(CoreInitializer.app);
    }


    @Override
    public void destroy() {
    }

    /**
     * 获取广告位id
     */
    @Override
    public String getPlacementId() {
        return "interstitial";
    }
}
