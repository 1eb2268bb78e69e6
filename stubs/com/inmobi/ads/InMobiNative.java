// Stand-in for InMobi's native ad (9.x): load answers on the main looper (a placement id below 1 is an invalid
// request); its primary view is a coloured box with the word "Ad", and it has a title, a description and a
// call to action but no icon. Reporting a click opens the stand-in landing page, which counts as full screen.
// A destroyed ad is no longer ready and takes no more load results. Test hook: the ad whose landing page is open
// is `showing`; its close() closes that page.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {
    public static InMobiNative showing;

    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean ready;
    private boolean destroyed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (placementId < 1) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
                return;
            }
            ready = true;
            listener.onAdFetchSuccessful(this, new AdMetaInfo());
            listener.onAdLoadSucceeded(this, new AdMetaInfo());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }

    public String getAdTitle() {
        return "Ad";
    }

    public String getAdDescription() {
        return "An InMobi stand-in ad";
    }

    public String getAdCtaText() {
        return "Open";
    }

    public String getAdIconUrl() {
        return null;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(0xFFE65100);
        box.setLayoutParams(new ViewGroup.LayoutParams(width, width / 2));
        return box;
    }

    public void reportAdClickAndOpenLandingPage() {
        listener.onAdClicked(this);
        showing = this;
        listener.onAdFullScreenWillDisplay(this);
        listener.onAdFullScreenDisplayed(this);
    }

    public void close() {
        showing = null;
        listener.onAdFullScreenDismissed(this);
    }
}
