package com.ew.sdk.nads.ad;

import android.view.ViewGroup;

public abstract class NativeAdAdapter extends AdAdapter {
    /** The container bindView draws into, and the size the ad is laid out at (pixels). */
    public ViewGroup adLayout;
    public int designWidth;
    public int designHeight;

    /**
     * Reads adLayout and the design size, which NGAdsAgent.bindNative sets just before calling it.
     */
    public abstract void bindView(String page);
}
