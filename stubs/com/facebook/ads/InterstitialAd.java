// Stand-in for Audience Network's interstitial (6.x): loadAd answers on the main looper (an empty placement id
// gets "no fill"), with or without a bid payload; show reports the ad displayed and its impression on the main
// looper and uses the ad up. Test hook: the ad on screen is `showing`; its click() and close() act as the user's.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.EnumSet;

public class InterstitialAd implements Ad {
    public static InterstitialAd showing;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(final InterstitialLoadAdConfig config) {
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

    public InterstitialShowAdConfig buildShowAdConfig() {
        return new InterstitialShowAdConfig();
    }

    public boolean show(InterstitialShowAdConfig config) {
        return show();
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = this;
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        });
        return true;
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void close() {
        showing = null;
        listener.onInterstitialDismissed(this);
    }

    /** The load settings; also their builder. */
    public static class InterstitialLoadAdConfig {
        InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        /**
         * The payload is ignored here; the real SDK loads the auctioned ad it names.
         */
        public InterstitialLoadAdConfig withBid(String bidPayload) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }

    /** The show settings (none); also their builder. */
    public static class InterstitialShowAdConfig {
        public InterstitialShowAdConfig build() {
            return this;
        }
    }
}
