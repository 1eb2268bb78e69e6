/*
 * Shows the "more apps" wall in a WebView template and feeds it a JSON list of recommended apps.
 * onCreate reads the unique id, loads morewall.htm, broadcasts a displayed action and logs a show
 * event. onResume registers MoreModule under "MoreBridge" and reloads the page. getMoreDatas fills
 * the static adList that gotoMarketByMore indexes into, so a click position refers to the list
 * from the latest getMoreDatas call. onDestroy broadcasts the dismissed action and logs a close.
 */
package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ew.sdk.R;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.ConditionStyle;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.module.MoreModule;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.bridge.BridgeManager;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.CacheFileUtils;
import com.zenratra.utils.ImageCacheManager;
import com.zenratra.utils.JsonUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多推荐页面
 */

public class MoreModelView extends WebviewModelView {
    /**
     * Static and shared across instances; each getMoreDatas call replaces it, and gotoMarketByMore
     * reads positions from it.
     */
    private static List<SelfAdData> adList;
    private Activity activity;
    private String uniqueId;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        // Without an Intent, uniqueId stays null and the broadcast actions end in "null".
        if (activity != null && null != activity.getIntent()) {
            uniqueId = activity.getIntent().getStringExtra("unique_id");
        }
        try {
            // The bridge is not registered here; onResume registers it and reloads the page.
            webView.loadUrl(buildTemplateUrl());
            String packName = CoreInitializer.app.getPackageName();
            Intent intent = new Intent(packName + ".more.displayed:" + uniqueId);
            CoreInitializer.app.sendBroadcast(intent);
        } catch (Exception e) {
            DebugLog.error(e);
        }

        //统计信息
        try {
            DebugLog.log("adboost", "more", null, "show");
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("more", null, "show", null);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    @Override
    public void onResume() {
        // Clearing, then registering and reloading on each resume, runs the template again with
        // MoreModule as the module under MoreBridge.
        BridgeManager.getInstance().clear();
        BridgeManager.getInstance().register("MoreBridge").addModule(MoreModule.class);
        webView.reload();
    }

    public void finish() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        try {
            String packName = CoreInitializer.app.getPackageName();
            Intent intent = new Intent(packName + ".more.dismissed:" + uniqueId);
            CoreInitializer.app.sendBroadcast(intent);
        } catch (Exception e) {
            DebugLog.error(e);
        }
        //统计信息
        try {
            DebugLog.log("adboost", "more", null, "close");
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("more", null, "close", null);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    private String buildTemplateUrl() {
        return "file:///" + SelfConstant.upZipTemplatePath + File.separator + "morewall.htm";
    }

    /**
     * Builds the wall's title, button label, free tip and one JSON item per app, each with its
     * icon source resolved.
     */
    public JSONObject getMoreDatas() {
        adList = DataAdapter.getSelfAdData("more");
        String tipTitle = activity.getString(R.string.ew_more_classic_apps);
        // nextInt(2) returns 0 or 1, so each call picks one of the two button labels with equal
        // odds.
        String btnText = new Random().nextInt(2) == 0 ? activity.getString(R.string.ew_play_now) : activity.getString(R.string.ew_start_now);
        String tipFree = activity.getString(R.string.ew_offer_tip_free);
        JSONObject datas = new JSONObject();
        // A non-empty title in the "more" condition style overrides the default title string.
        ConditionStyle conditionStyle = AdConfig.getInstance().getConditionStyleByName("more");
        if (null != conditionStyle && !TextUtils.isEmpty(conditionStyle.title)) {
            tipTitle = conditionStyle.title;
        }
        try {
            datas.putOpt("moreTitle", tipTitle);
            datas.putOpt("installTitle", btnText);
            datas.putOpt("moreTipFree", tipFree);
            JSONArray arr = new JSONArray();
            for (SelfAdData appInfo : adList) {
                // Each app is serialized with JsonUtils and parsed back into a JSONObject so its
                // "icon" key can be overwritten.
                String json = JsonUtils.toJson(appInfo);
                JSONObject item = new JSONObject(json);
                // An icon failure is only logged, and the item is still added with its serialized
                // fields.
                try {
                    if (ImageCacheManager.getInstance().isCached(appInfo.iconurl)) {
                        String filename = appInfo.iconurl.substring((appInfo.iconurl.lastIndexOf("/") == -1 ? 0 : appInfo.iconurl.lastIndexOf("/") + 1));
                        item.putOpt("icon", "file://" + PluginRegistry.cachePath + CacheFileUtils.getCacheFileName(filename));
                    } else if (!TextUtils.isEmpty(appInfo.iconurl)) {
                        item.putOpt("icon", appInfo.iconurl);
                    } else {
                        item.putOpt("icon", "file:///android_res/drawable/ew_placeholder.png");
                    }
                } catch (JSONException e) {
                    DebugLog.error(e);
                }
                arr.put(item);
            }
            datas.putOpt("list", arr);
        } catch (JSONException e) {
            DebugLog.error(e);
        }
        return datas;
    }

    public void gotoMarketByMore(int position) {

        // Positions at or beyond the list size are ignored, as is a click before any list was
        // loaded.
        if (adList != null && adList.size() > position) {
            SelfAdData task = adList.get(position);
            // res takes the icon value before the action is launched.
            task.res = task.icon;
            ActionUtils.gotoAction(activity, task, "more");
            //统计信息
            try {
                DebugLog.log("adboost", "more", null, "click==>" + task.pkgname);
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
        return "more";
    }

    /**
     * Always true; this wall has no inner page to return from.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
}
