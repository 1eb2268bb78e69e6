package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;

/**
 * The common base of the network adapters. AdManager makes one per placement and sets its adData
 * (the placement's AdsData) and adsListener. The fields are public because the views and the
 * callback classes of the adapters' packages read them.
 */
public abstract class AdAdapter {
    public AdBase adData;
    public AdsListener adsListener;
    /**
     * onDestroy clears both flags; while loading is true, AdCacheManager files the placement as
     * executing.
     */
    public boolean ready;
    public boolean loading;
    public String adId;

    public abstract void loadAd();

    public abstract boolean isReady();

    /**
     * Ready for the placement with this ad id; adapters that serve several placements override it.
     */
    public boolean isReady(String instanceId) {
        // Adapters with one placement ignore instanceId.
        return isReady();
    }

    public abstract String getName();

    public AdBase getAdData() {
        return adData;
    }

    public void onDestroy() {
        ready = false;
        loading = false;
    }
}
