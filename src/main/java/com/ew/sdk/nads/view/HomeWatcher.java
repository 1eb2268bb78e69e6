/*
 * Reports Home-key presses to a listener by receiving the system's close-system-dialogs broadcast
 * and checking that its "reason" extra is "homekey". startWatch registers the receiver on the
 * given context and stopWatch unregisters it. The listener is read when each broadcast arrives, so
 * it can be set before or after watching starts.
 */
package com.ew.sdk.nads.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * home键监听类
 */
public final class HomeWatcher {
    private Context context;
    private IntentFilter filter;
    private OnHomePressedListener listener;
    private HomeReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
        this.receiver = new HomeReceiver();
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void startWatch() {
        if (this.receiver != null) {
            this.context.registerReceiver(this.receiver, this.filter);
        }
    }

    public void stopWatch() {
        if (this.receiver != null) {
            // Android throws when a receiver that is not registered is unregistered; that
            // exception is swallowed, so calling stopWatch twice or without startWatch is
            // harmless.
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (Exception ignored) {
            }
        }
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    /**
     * home键监听回调接口
     */
    public interface OnHomePressedListener {
        void onHomePressed();
    }

    class HomeReceiver extends BroadcastReceiver {
        HomeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // A missing reason or an unset listener means the broadcast is ignored. Other
                // reasons, such as the recent-apps key, do not trigger the callback.
                if (reason != null && HomeWatcher.this.listener != null && reason.equals("homekey")) {
                    HomeWatcher.this.listener.onHomePressed();
                }
            }
        }
    }
}
