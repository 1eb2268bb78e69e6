package com.ew.sdk.adboost.listener;

/**
 * Events of the exit dialog: onAdClose when the player chose to exit, onAdCancel when they stay.
 */
public interface ExitListener {
    void onExit();

    void onAdShow();

    void onAdClicked();

    void onAdClose();

    void onAdCancel();
}
