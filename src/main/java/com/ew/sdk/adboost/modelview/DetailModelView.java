/*
 * Shows one offer task's detail page in a WebView loaded from the unzipped template directory and
 * builds the JSON that page displays. onCreate reads the unique id and task type from the
 * launching Intent, loads the taskdetail.htm template, registers DetailModule under "OfferBridge"
 * and broadcasts a displayed action. getTaskDetailData resolves the task from DataAdapter the
 * first time it is needed, and gotoFollow then launches that task's action. onDestroy broadcasts
 * the matching dismissed action and logs a close. taskType is static, so every instance shares the
 * value from the most recent onCreate.
 */
package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ew.sdk.R;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.module.DetailModule;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.bridge.BridgeManager;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.CacheFileUtils;
import com.zenratra.utils.ImageCacheManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offer下Task detail
 */

public class DetailModelView extends WebviewModelView {
    /**
     * Used for string resources, the follow action and finish; it stays null if onCreate received
     * null.
     */
    private Activity activity;
    private SelfAdData task;
    private String uniqueId;
    /**
     * Static and shared by all instances, so the last onCreate wins; it is 0 when the Intent has
     * no "ad_task_type" extra.
     */
    private static int taskType;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        // Without an activity or Intent the extras are not read, uniqueId stays null and the
        // broadcast actions end in "null".
        if (activity != null && null != activity.getIntent()) {
            this.uniqueId = activity.getIntent().getStringExtra("unique_id");
            taskType = activity.getIntent().getIntExtra("ad_task_type", 0);
        }

        try {
            webView.loadUrl(buildTemplateUrl());
            // Clearing first leaves DetailModule as the only module registered under OfferBridge,
            // replacing whatever a previous page registered.
            BridgeManager.getInstance().clear();
            BridgeManager.getInstance().register("OfferBridge").addModule(DetailModule.class);
            if (activity != null) {
                String packName = activity.getPackageName();
                // The action joins the package name with the unique id: package p and id 42 give
                // "p.offer.displayed:42", and onDestroy sends the same form with "dismissed".
                Intent intent = new Intent(packName + ".offer.displayed:" + uniqueId);
                activity.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // A failure while loading, registering or broadcasting is only logged, so the activity
            // stays open even if the page never loads.
            DebugLog.error(e);
        }
    }

    /**
     * The isFinishing check avoids finishing an activity that is already closing.
     */
    public void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Uses the application context rather than the stored activity, so the broadcast does
            // not depend on onCreate having received an activity.
            String packName = CoreInitializer.app.getPackageName();
            Intent intent = new Intent(packName + ".offer.dismissed:" + uniqueId);
            CoreInitializer.app.sendBroadcast(intent);
        } catch (Exception e) {
            DebugLog.error(e);
        }
        try {
            // task is set only after getTaskDetailData found one; if it is still null, the catch
            // below takes the exception and no close event is sent.
            DebugLog.log("adboost", "offer", null, "close==>" + task.pkgname);
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("offer", null, "close", task);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    private String buildTemplateUrl() {
        return "file:///" + SelfConstant.upZipTemplatePath + File.separator + "taskdetail.htm";
    }

    /**
     * Returns the fields the detail template shows: the earn label, currency, icon, descriptions
     * and title.
     */
    public JSONObject getTaskDetailData() {
        JSONObject json = new JSONObject();
        // The task is looked up once by taskType; later calls reuse it, and a null result from
        // DataAdapter leaves task null.
        if (task == null) {
            SelfAdData temp = DataAdapter.getTask(taskType);
            if (temp != null) {
                task = temp;
            }
        }
        if (task != null) {
            try {
                // Copies icon into res before display, and gotoFollow does the same before
                // launching.
                task.res = task.icon;
                String tipEarn = activity.getString(R.string.ew_offer_tip_earn);
                String tipNext = activity.getString(R.string.ew_offer_next);
                // 1 here; the detail view inside the offer wall sends 0.
                json.putOpt("showTaskTitle", 1);
                if (SelfConstant.showCoins) {
                    // The int cast truncates, so if coins times exchange is 7.9 the label reads
                    // tipEarn followed by " 7".
                    json.putOpt("offerTipEarn", tipEarn + " " + (int) (task.coins * SelfConstant.exchange));
                    json.putOpt("offerCoins", SelfConstant.currencyUnit);
                } else {
                    json.putOpt("offerTipEarn", tipNext);
                    json.putOpt("offerCoins", "");
                }
                //icon url
                if (ImageCacheManager.getInstance().isCached(task.iconurl)) {
                    String filename = task.iconurl.substring((task.iconurl.lastIndexOf("/") == -1 ? 0 : task.iconurl.lastIndexOf("/") + 1));
                    json.putOpt("icon", "file://" + PluginRegistry.cachePath + CacheFileUtils.getCacheFileName(filename));
                } else if (!TextUtils.isEmpty(task.iconurl)) {
                    json.putOpt("icon", task.iconurl);
                } else {
                    // Used when iconurl is null or empty and the icon is not cached.
                    json.putOpt("icon", "file:///android_res/drawable/ew_placeholder.png");
                }
                // Each offer_ field wins when non-empty; otherwise the plain field is used, and if
                // that is null putOpt adds no key at all.
                if (!TextUtils.isEmpty(task.offer_ldesc)) {
                    json.putOpt("ldesc", task.offer_ldesc);
                } else {
                    json.putOpt("ldesc", task.ldesc);
                }
                if (!TextUtils.isEmpty(task.offer_sdesc)) {
                    json.putOpt("sdesc", task.offer_sdesc);
                } else {
                    json.putOpt("sdesc", task.sdesc);
                }
                if (!TextUtils.isEmpty(task.offer_title)) {
                    json.putOpt("title", task.offer_title);
                } else {
                    json.putOpt("title", task.title);
                }
                //统计信息
                try {
                    // Runs on every call, so each page load that asks for data logs another show
                    // event.
                    DebugLog.log("adboost", "offer", null, "show==>" + task.pkgname);
                    if (SelfConstant.hasDataAgent) {
                        EventUtils.event("offer", null, "show", task);
                    }
                } catch (Exception e) {
                    DebugLog.error(e);
                }
            } catch (JSONException e) {
                // A JSONException leaves the object with only the keys added before it.
                DebugLog.error(e);
            }
        }
        // Empty when no task could be resolved.
        return json;
    }

    /**
     * Does nothing until getTaskDetailData has resolved a task.
     */
    public void gotoFollow() {
        if (task != null) {
            task.res = task.icon;
            // Start time is stored in seconds, not milliseconds.
            task.taskStartTime = System.currentTimeMillis() / 1000;
            ActionUtils.gotoAction(activity, task, "offer");
            //统计信息
            try {
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event(getPlacementId(), null, "click", task);
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }

    //====================interface=====================
    @Override
    public String getPlacementId() {
        return "offer";
    }

    /**
     * Nothing is saved; onCreate rebuilds the state from the Intent.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Always true; this page has no in-page navigation to undo.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
