// Stand-in for InMobi's interstitial (9.x), here a rewarded video: load answers on the main looper (a placement
// id below 1 is an invalid request); show reports the ad displayed on the main looper and uses the ad up. Test
// hook: the ad on screen is `showing`; its click() and close() act as the user's; close unlocks the reward and
// then dismisses the ad.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    public static InMobiInterstitial showing;

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean loaded;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId < 1) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(
                        InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
                return;
            }
            loaded = true;
            listener.onAdFetchSuccessful(this, new AdMetaInfo());
            listener.onAdLoadSucceeded(this, new AdMetaInfo());
        });
    }

    public void show() {
        if (!loaded) {
            listener.onAdDisplayFailed(this);
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = this;
            listener.onAdWillDisplay(this);
            listener.onAdDisplayed(this, new AdMetaInfo());
        });
    }

    public void click() {
        listener.onAdClicked(this, new HashMap<>());
    }

    public void close() {
        showing = null;
        listener.onRewardsUnlocked(this, new HashMap<>());
        listener.onAdDismissed(this);
    }
}
