package com.ew.sdk.nads.ad;

import android.view.View;

public abstract class BannerAdAdapter extends AdAdapter {
    @Override
    public void loadAd() {
        // Marks the load in flight; AdCacheManager then lists the placement as executing.
        loading = true;
    }

    public abstract View getBannerView();

    /**
     * Called once the banner view is on screen; the networks show it themselves.
     */
    public void show() {
    }
}
