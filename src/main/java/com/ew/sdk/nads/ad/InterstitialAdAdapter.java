/*
 * Interstitial adapters; NGAdsAgent.showInterstitial casts the chosen adapter and calls
 * show(page).
 */
package com.ew.sdk.nads.ad;

public abstract class InterstitialAdAdapter extends AdAdapter {
    public abstract void show(String page);
}
