package com.ew.sdk.adboost.adapter;

/**
 * Loads and shows one kind of self ad.
 */
public interface AdAdapter {
    /**
     * InterstitialAdapter unregisters its click receiver here; the other adapters hold nothing.
     */
    void onDestroy();
}
