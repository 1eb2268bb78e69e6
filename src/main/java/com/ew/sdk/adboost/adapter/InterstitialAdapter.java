package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.model.DataAdapter;

import java.util.UUID;

/**
 * The self interstitial, shown full screen by AdActivity.
 */
public class InterstitialAdapter implements AdAdapter {
    private final String uniqueId = UUID.randomUUID().toString();
    private AdAdapterListener listener;
    private Context context;

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd(Context context) {
        this.context = context;
        if (listener != null) {
            if (hasInterstitial(null)) {
                listener.onAdLoaded(this, null);
            } else {
                listener.onAdError(this, AdError.NO_FILL);
            }
        }
    }

    public static boolean hasInterstitial(String path) {
        return DataAdapter.hasSelfAd("interstitial", path);
    }

    public void show(String path) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(AdActivity.UNIQUE_ID, uniqueId);
        intent.putExtra(AdActivity.VIEW_TYPE, AdActivity.INTERSTITAL);
        intent.putExtra(AdActivity.PAGE, path);
        intent.putExtra("show_ad", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
    }
}
