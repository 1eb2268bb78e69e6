/*
 * Listens, for one unique id, for the four events the interstitial page broadcasts, and turns each
 * into a call on the adapter's listener. register builds a filter from action for every event and
 * must run before the page broadcasts. unregister undoes it, and the registered flag lets both be
 * called more than once.
 */
package com.ew.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ew.sdk.adboost.adapter.ExitAdapter;
import com.ew.sdk.adboost.adapter.ExitAdapterListener;

/**
 * Hands the exit page's broadcasts (<pkg>.interstitial.<event>:<uniqueId>, sent by
 * InterstitialModelView) to the exit adapter's listener.
 */
public class ExitReceiver extends BroadcastReceiver {
    public static final String DISPLAYED = "displayed";
    public static final String CLICKED = "clicked";
    public static final String DISMISSED = "dismissed";
    public static final String CANCEL = "cancel";

    private final Context context;
    private final String uniqueId;
    private final ExitAdapter adapter;
    private final ExitAdapterListener listener;
    private boolean registered;

    public ExitReceiver(Context context, String uniqueId, ExitAdapter adapter, ExitAdapterListener listener) {
        this.context = context;
        this.uniqueId = uniqueId;
        this.adapter = adapter;
        this.listener = listener;
    }

    /**
     * E.g. package p, event cancel and id 7 give p.interstitial.cancel:7; sender and receiver must
     * both use this to match.
     */
    public static String action(Context context, String event, String uniqueId) {
        return context.getPackageName() + ".interstitial." + event + ":" + uniqueId;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String event : new String[]{DISPLAYED, CLICKED, DISMISSED, CANCEL}) {
            filter.addAction(action(context, event, uniqueId));
        }
        // From API 33 the not-exported flag keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unregister() {
        if (registered) {
            // Guarded by the flag, since unregistering a receiver that is not registered throws.
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With no listener every event is dropped.
        if (listener == null || action == null) {
            return;
        }
        // The context passed in gives the same package name, so the rebuilt actions equal those in
        // the filter.
        if (action.equals(action(context, DISPLAYED, uniqueId))) {
            listener.onAdShow();
        } else if (action.equals(action(context, CLICKED, uniqueId))) {
            // Only the click carries the adapter to the listener.
            listener.onAdClicked(adapter);
        } else if (action.equals(action(context, DISMISSED, uniqueId))) {
            listener.onAdClose();
        } else if (action.equals(action(context, CANCEL, uniqueId))) {
            listener.onAdCancel();
        }
    }
}
