package com.ew.sdk.adboost.listener;

/**
 * Events of a self ad view.
 */
public interface AdListener {
    /**
     * Carries a text message rather than an AdError.
     */
    void onAdError(String message);

    void onAdShow();

    void onAdClicked();

    void onAdClose();

    void onAdLoaded();
}
