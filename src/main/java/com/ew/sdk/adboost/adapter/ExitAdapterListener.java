/*
 * The events an exit adapter reports: its load result, then the dialog's show, click, close and
 * cancel.
 */
package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdError;

public interface ExitAdapterListener {
    void onAdLoaded(AdAdapter adapter);

    void onAdError(AdAdapter adapter, AdError error);

    void onAdShow();

    void onAdClicked(AdAdapter adapter);

    void onAdClose();

    void onAdCancel();
}
