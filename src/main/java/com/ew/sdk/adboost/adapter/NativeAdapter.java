package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdSize;
import com.zenratra.core.plugin.CoreInitializer;

/**
 * The self native ad: the medium rectangle of BannerAdapter (layout ew_native_1, "native" data).
 */
public class NativeAdapter extends BannerAdapter {

    public NativeAdapter() {
        setAdSize(AdSize.MEDIUM_RECTANGLE);
    }

    public void loadNativeAd() {
        // Loads with the application context, so no activity is needed.
        loadBannerAd(CoreInitializer.app);
    }
}
