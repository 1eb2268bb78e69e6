/*
 * Opens the exit interstitial as an AdActivity and registers an ExitReceiver for it. Each instance
 * has a random id that is given to both the receiver and the activity intent. loadExitAd must run
 * before show, which uses the context saved there. The listener must be set before the first load,
 * because the receiver keeps the listener it was built with.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.receiver.ExitReceiver;

import java.util.UUID;

public class ExitAdapter implements AdAdapter {


    private Context context;
    private ExitAdapterListener listener;
    private ExitReceiver receiver;
    private final String uniqueId = UUID.randomUUID().toString();

    public ExitAdapter() {

    }

    public void setExitAdapterListener(ExitAdapterListener listener) {
        this.listener = listener;
    }

    public void loadExitAd(Context context) {

        this.context = context;

        // Built once per instance and registered again on each load; onDestroy clears it, so the
        // next load builds a new one.
        if (receiver == null) {
            receiver = new ExitReceiver(context, uniqueId, this, listener);
        }
        receiver.register();

        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void show() {

        boolean hasSelfAd = DataAdapter.hasSelfAd("interstitial", "exit");

        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(AdActivity.UNIQUE_ID, uniqueId);
        intent.putExtra(AdActivity.VIEW_TYPE, AdActivity.INTERSTITIAL);
        intent.putExtra(AdActivity.PAGE, "exit");
        intent.putExtra("show_ad", hasSelfAd);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }



    @Override
    public void onDestroy() {
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }
}
