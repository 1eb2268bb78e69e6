/*
 * Builds an ImageView for the next icon ad in DataAdapter's rotation and hands it to the listener,
 * or reports NO_FILL. The last adapter that found an ad is kept in a static field, so adIconClick
 * can fire its click without touching the view. A click from either path opens the ad's action,
 * tells the listener and logs a click event when the data agent is on.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.core.plugin.MainThread;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ImageLoader;

/**
 * The floating icon: the next "icon" self ad as an image that opens the ad when clicked.
 */
public class IconAdapter implements AdAdapter {
    /**
     * The adapter whose icon was loaded last, clicked by adIconClick.
     */
    private static IconAdapter current;
    private AdAdapterListener listener;
    private SelfAdData adData;
    private Context context;

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public void loadIconAd(Context context) {
        this.context = context;
        adData = DataAdapter.getNextSelfAdData("icon");
        // No icon ad can show, because none is configured or each one's app is installed or its
        // task is done. NO_FILL is reported directly, and current keeps pointing at any earlier
        // adapter.
        if (adData == null) {
            if (listener != null) {
                listener.onAdError(this, AdError.NO_FILL);
            }
            return;
        }
        current = this;
        // res is the resource reported with events, and for an icon it is the icon path.
        adData.res = adData.icon;
        final ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().load(adData.iconurl, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
        if (SelfConstant.hasDataAgent) {
            EventUtils.event("icon", null, EventUtils.SHOW, adData);
        }
        if (listener != null) {
            // Success is posted through MainThread.handler, while the no-fill error above is
            // called directly.
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(IconAdapter.this, view);
                }
            });
        }
    }

    public static boolean hasIcon() {
        return DataAdapter.hasSelfAd("icon", null);
    }

    public static void adIconClick() {
        if (current != null) {
            current.handleClick();
        }
    }

    void handleClick() {
        // adData is null before any load and after a load that found nothing, so a click then does
        // nothing.
        if (adData != null) {
            DebugLog.log("adboost", "icon", null, "click==>" + adData.pkgname);
            ActionUtils.gotoAction(context, adData, "icon");
            if (listener != null) {
                listener.onAdClicked(this);
            }
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("icon", null, EventUtils.CLICK, adData);
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}
