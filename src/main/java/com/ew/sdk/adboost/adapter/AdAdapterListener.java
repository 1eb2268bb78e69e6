package com.ew.sdk.adboost.adapter;

import android.view.View;

import com.ew.sdk.adboost.AdError;

public interface AdAdapterListener {
    void onAdClicked(AdAdapter adapter);

    /**
     * The view is null for ads that show in their own activity.
     */
    void onAdLoaded(AdAdapter adapter, View view);

    /**
     * Sent instead of onAdLoaded, with AdError.NO_FILL when there is no ad.
     */
    void onAdError(AdAdapter adapter, AdError error);
}
