package com.ew.sdk.adboost.model;

import android.content.Context;

import com.ew.sdk.adboost.SelfConstant;

/**
 * The ad push: the next "push" self ad posted as a notification.
 */
public class OptionPush {
    private static final OptionPush instance = new OptionPush();

    public static OptionPush getInstance() {
        return instance;
    }

    /**
     * True when the ad push is not to follow the app's own push.
     */
    public boolean hasMutex() {
        return Push.getInstance().mutex;
    }

    public boolean hasOptPush() {
        return DataAdapter.hasAdDataByType("push");
    }

    public void show(Context context) {
        // Checked before taking an ad, so a disabled push does not move the round on.
        if (!SelfConstant.pushEnable) {
            return;
        }
        SelfAdData ad = DataAdapter.getNextSelfAdData("push");
        if (ad != null) {
            // Id 2 keeps the ad push apart from the app's own push (id 1), for the notification
            // and its PendingIntent alike.
            Push.notify(context, 2, ad.title, ad.sdesc);
        }
    }
}
