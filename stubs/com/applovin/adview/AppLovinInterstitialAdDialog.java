// Stand-in for AppLovin's full-screen ad dialog (9.x), used for interstitials and rewarded videos: showAndRender
// reports the ad displayed and its video begun on the main looper. Test hook: the ad on screen is `showing`, and
// its click() and close() act as the user's click and close; close ends the video watched in full, verifies the
// reward of a rewarded video, then hides the ad.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinInterstitialAdDialog {
    public static AppLovinInterstitialAdDialog showing;

    private AppLovinAd ad;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener playbackListener;
    AppLovinAdRewardListener rewardListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        this.ad = ad;
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = this;
            displayListener.adDisplayed(ad);
            playbackListener.videoPlaybackBegan(ad);
        });
    }

    public void click() {
        clickListener.adClicked(ad);
    }

    public void close() {
        showing = null;
        playbackListener.videoPlaybackEnded(ad, 100, true);
        if (rewardListener != null) {
            rewardListener.userRewardVerified(ad, new HashMap());
        }
        displayListener.adHidden(ad);
    }
}
