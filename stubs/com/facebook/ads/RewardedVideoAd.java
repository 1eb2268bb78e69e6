// Stand-in for Audience Network's rewarded video (6.x): loadAd answers on the main looper (an empty placement id
// gets "no fill"), with or without a bid payload; show reports the impression on the main looper and uses the
// ad up. Test hook: the ad on screen is `showing`; its click() acts as the user's click, and close() completes
// the video (the reward) and then closes it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideoAd implements Ad {
    public static RewardedVideoAd showing;

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(final RewardedVideoLoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener = config.listener;
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(1001, "No fill"));
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public RewardedVideoShowAdConfig buildShowAdConfig() {
        return new RewardedVideoShowAdConfig();
    }

    public boolean show(RewardedVideoShowAdConfig config) {
        return show();
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = this;
            listener.onLoggingImpression(this);
        });
        return true;
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void close() {
        showing = null;
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    /** The load settings; also their builder. */
    public static class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener listener;

        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The payload is ignored here; the real SDK loads the auctioned ad it names.
         */
        public RewardedVideoLoadAdConfig withBid(String bidPayload) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }

    /** The show settings (none); also their builder. */
    public static class RewardedVideoShowAdConfig {
        public RewardedVideoShowAdConfig build() {
            return this;
        }
    }
}
