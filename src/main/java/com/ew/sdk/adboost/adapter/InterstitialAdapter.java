/*
 * Reports whether an interstitial exists and, on show, starts AdActivity with this adapter's id,
 * the page and the interstitial view type. A click on that page returns as a broadcast on an
 * action built from the id. The receiver registered on the first load turns it into onAdClicked,
 * and onDestroy unregisters it. show needs the context that loadInterstitialAd stores, so the load
 * must run first.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.receiver.ExitReceiver;

import java.util.UUID;

/**
 * The self interstitial, shown full screen by AdActivity; the page's click for this adapter's id
 * reaches its listener.
 */
public class InterstitialAdapter implements AdAdapter {
    /**
     * A new UUID per adapter goes both into the activity extra and into the click action, which
     * ties the launched page to this adapter's receiver.
     */
    private final String uniqueId = UUID.randomUUID().toString();
    private AdAdapterListener listener;
    private Context context;
    private BroadcastReceiver clickReceiver;

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd(Context context) {
        this.context = context;
        // The receiver is registered only once per adapter, so repeated loads do not stack
        // receivers; it stays until onDestroy.
        if (clickReceiver == null) {
            clickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (listener != null) {
                        listener.onAdClicked(InterstitialAdapter.this);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ExitReceiver.action(context, ExitReceiver.CLICKED, uniqueId));
            // Android 13 (API 33) added the exported flag; RECEIVER_NOT_EXPORTED accepts only
            // broadcasts from within the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(clickReceiver, filter);
            }
        }
        if (listener != null) {
            // Availability is checked across every page (null path), while show later passes one
            // page.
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
        intent.putExtra(AdActivity.VIEW_TYPE, AdActivity.INTERSTITIAL);
        intent.putExtra(AdActivity.PAGE, path);
        intent.putExtra("show_ad", true);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (clickReceiver != null) {
            context.unregisterReceiver(clickReceiver);
            // Cleared so that a second onDestroy skips the call, because unregistering a receiver
            // that is no longer registered throws IllegalArgumentException.
            clickReceiver = null;
        }
    }
}
