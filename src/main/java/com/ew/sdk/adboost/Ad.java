package com.ew.sdk.adboost;

/**
 * A self-promotion ad placement.
 */
public interface Ad {
    void loadAd();

    void destroy();

    /**
     * Identifies the placement this ad is loaded for.
     */
    String getPlacementId();
}
