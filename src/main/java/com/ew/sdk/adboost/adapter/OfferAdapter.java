/*
 * Opens the offer wall or a task detail page in AdActivity, passing this adapter's id, the view
 * type and the task type; both go through start. loadOfferAd always reports loaded, so hasOffer is
 * the real availability check.
 */
package com.ew.sdk.adboost.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;

import java.util.UUID;

/**
 * The offer wall (offerwall.htm) and the task detail page (taskdetail.htm) in AdActivity. The
 * task type is 0 for all tasks, 1 for installs, 2 for follows.
 */
public class OfferAdapter implements AdAdapter {
    private final String uniqueId = UUID.randomUUID().toString();
    private AdAdapterListener listener;
    private Context context;

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public void loadOfferAd(Context context) {
        this.context = context;
        if (listener != null) {
            listener.onAdLoaded(this, null);
        }
    }

    public static boolean hasOffer(int taskType) {
        // Needs at least one doable task of the type and the offerwall.htm page. For example, type
        // 2 with only install tasks left gives false.
        return !DataAdapter.getOffer(taskType).isEmpty() && SelfConstant.hasTemplate("offerwall.htm");
    }

    public void show(int taskType) {
        start(AdActivity.OFFER, taskType);
    }

    public void showTask(int taskType) {
        start(AdActivity.OFFER_DETAIL, taskType);
    }

    /**
     * Uses the context stored by loadOfferAd, which must run first; a non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void start(int viewType, int taskType) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra(AdActivity.UNIQUE_ID, uniqueId);
        intent.putExtra(AdActivity.VIEW_TYPE, viewType);
        intent.putExtra(AdActivity.AD_TASK_TYPE, taskType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
    }
}
