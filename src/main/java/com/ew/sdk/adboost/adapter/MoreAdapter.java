/*
 * Reports the more-games wall as loaded at once, without checking any content. show starts
 * AdActivity in MORE mode with this adapter's id, and hasMore checks only that morewall.htm ships
 * in the assets.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfConstant;

import java.util.UUID;

/**
 * The more-games wall, the page morewall.htm in AdActivity.
 */
public class MoreAdapter implements AdAdapter {
    private final String uniqueId = UUID.randomUUID().toString();
    private AdAdapterListener listener;
    private Context context;

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public void loadMoreAd(Context context) {
        this.context = context;
        if (listener != null) {
            listener.onAdLoaded(this, null);
        }
    }

    public static boolean hasMore() {
        return SelfConstant.hasTemplate("morewall.htm");
    }

    public void show() {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(AdActivity.UNIQUE_ID, uniqueId);
        intent.putExtra(AdActivity.VIEW_TYPE, AdActivity.MORE);
        // show uses the context stored by loadMoreAd, so that load must run first. A non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
    }
}
