// Stand-in for Vungle's ad on screen (6.8), full screen or MREC: it reports its start on the main looper. Test
// hook: the ad on screen is `showing`; click() (or a click on the MREC view) and close() act as the user's;
// close ends the ad watched in full, rewarding a full-screen one first.
package com.vungle.warren;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class VungleNativeAd {
    public static VungleNativeAd showing;

    private final String placementId;
    private final PlayAdCallback callback;
    private final boolean fullScreen;
    private boolean clicked;

    VungleNativeAd(String placementId, PlayAdCallback callback, boolean fullScreen) {
        this.placementId = placementId;
        this.callback = callback;
        this.fullScreen = fullScreen;
    }

    void start() {
        Vungle.post(() -> {
            showing = this;
            callback.onAdStart(placementId);
        });
    }

    /**
     * Shows a plain box labelled Ad instead of the ad's creative.
     */
    public View renderNativeView() {
        TextView box = new TextView(Vungle.context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(0xFF2E7D32);
        box.setOnClickListener(v -> click());
        return box;
    }

    public void finishDisplayingAd() {
        if (showing == this) {
            showing = null;
        }
    }

    public void click() {
        clicked = true;
        callback.onAdClick(placementId);
        callback.onAdLeftApplication(placementId);
    }

    public void close() {
        showing = null;
        if (fullScreen) {
            callback.onAdRewarded(placementId);
        }
        callback.onAdEnd(placementId, true, clicked);
        callback.onAdEnd(placementId);
    }
}
