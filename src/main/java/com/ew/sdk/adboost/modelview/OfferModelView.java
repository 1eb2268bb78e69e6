/*
 * Runs the offer wall and its task detail page inside one WebView, switching between the
 * offerwall.htm and taskdetail.htm templates. onCreate reads the unique id and task type, loads
 * the wall, registers OfferModule under "OfferBridge" and broadcasts a displayed action; onResume
 * registers again and reloads. getOfferDatas fills the static offers list that gotoMarketByOffer
 * and gotoTaskDetial index into. gotoTaskDetial stores currentOffer and loads the detail template,
 * getTaskDetailData builds its data and sets inTaskDetail, and onBackPressed reads that flag to
 * show the wall again. The flag, list, current offer and task type are static, so they are shared
 * across instances.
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
import com.ew.sdk.adboost.module.OfferModule;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.bridge.BridgeManager;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.CacheFileUtils;
import com.zenratra.utils.ImageCacheManager;
import com.zenratra.utils.JsonUtils;
import com.zenratra.utils.LocaleUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offer wall page
 */

public class OfferModelView extends WebviewModelView {
    /**
     * Becomes true only when getTaskDetailData builds detail data, not when the detail template
     * loads; onCreate, gotoOffer and onBackPressed reset it.
     */
    private static boolean inTaskDetail;
    /**
     * Replaced on each getOfferDatas call; page positions index into this list.
     */
    private static List<SelfAdData> offers;
    /**
     * The offer picked by the latest gotoMarketByOffer or gotoTaskDetial; it stays set until
     * another one is picked.
     */
    private static SelfAdData currentOffer;
    /**
     * 0 when the Intent has no "ad_task_type" extra.
     */
    private static int taskType;
    private Activity activity;
    private String uniqueId;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        this.activity = activity;
        if (activity != null && null != activity.getIntent()) {
            Intent intent = activity.getIntent();
            uniqueId = intent.getStringExtra("unique_id");
            taskType = intent.getIntExtra("ad_task_type", 0);
        }
        try {
            // Reset because the flag is static and may still be true from an earlier instance.
            inTaskDetail = false;
            webView.loadUrl(buildTemplateUrl("offerwall.htm"));
            BridgeManager.getInstance().clear();
            BridgeManager.getInstance().register("OfferBridge").addModule(OfferModule.class);
            String packName = CoreInitializer.app.getPackageName();
            Intent intents = new Intent(packName + ".offer.displayed:" + uniqueId);
            CoreInitializer.app.sendBroadcast(intents);
        } catch (Exception e) {
            DebugLog.error(e);
        }

        //统计信息
        try {
            DebugLog.log("adboost", "offer", null, "show");
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("offer", null, "show", null);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Registers on every resume and reloads whichever template is showing; DetailModelView
     * registers a different module under the same OfferBridge name.
     */
    @Override
    public void onResume() {
        BridgeManager.getInstance().clear();
        BridgeManager.getInstance().register("OfferBridge").addModule(OfferModule.class);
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
            Intent intent = new Intent(packName + ".offer.dismissed:" + uniqueId);
            CoreInitializer.app.sendBroadcast(intent);
        } catch (Exception e) {
            DebugLog.error(e);
        }
        //统计信息
        try {
            DebugLog.log("adboost", "offer", null, "close");
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("offer", null, "close", null);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Static so onBackPressed, gotoOffer and gotoTaskDetial share it; only the template file name
     * varies.
     */
    private static String buildTemplateUrl(String html) {
        return "file:///" + SelfConstant.upZipTemplatePath + File.separator + html;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when it handled the press by going back to the wall, and true otherwise.
        if (inTaskDetail) {
            inTaskDetail = false;
            webView.loadUrl(buildTemplateUrl("offerwall.htm"));
            return false;
        }
        return true;
    }

    /**
     * Builds the wall's labels, device and user fields, and one JSON item per offer, each with
     * icon and coin values.
     */
    public JSONObject getOfferDatas() {
        // Fetching again on each call keeps the positions the page sends in line with the latest
        // list.
        offers = DataAdapter.getOffer(taskType);
        String tip = activity.getString(R.string.ew_offer_tip);
        String tipFree = activity.getString(R.string.ew_offer_tip_free);
        String tipEarn = activity.getString(R.string.ew_offer_tip_earn);
        String tipComplete = activity.getString(R.string.ew_offer_complete_action);
        String tipTitle = activity.getString(R.string.ew_offer_tip_title);
        String start = activity.getString(R.string.ew_offer_start);
        //build json
        JSONObject json = new JSONObject();
        try {
            // The title tip is sent only when coins are hidden.
            if (!SelfConstant.showCoins) {
                json.putOpt("offerTipTitle", tipTitle);
            }
            json.putOpt("offerCoins", SelfConstant.currencyUnit);
            json.putOpt("offerTip", tip);
            json.putOpt("offerTipFree", tipFree);
            json.putOpt("offerTipEarn", tipEarn);
            json.putOpt("offerTipComplete", tipComplete);
            json.putOpt("model", DeviceUtils.getModel());
            json.putOpt("osv", "Android " + DeviceUtils.getOsVersion());
            json.putOpt("lang", PluginRegistry.language);
            json.putOpt("reg", LocaleUtils.getRegion());
            json.putOpt("dpi", DeviceUtils.getDpi(CoreInitializer.app));
            json.putOpt("host", PluginRegistry.host);
            json.putOpt("utype", PluginRegistry.userType);
            // Fixed template flags: install 0, follow 1.
            json.putOpt("template_install", 0);
            json.putOpt("template_follow", 1);
            JSONArray arr = new JSONArray();
            // Each offer is serialized with JsonUtils and parsed back so that "icon" and "coins"
            // can be overwritten.
            for (SelfAdData appInfo : offers) {
                String json_temp = JsonUtils.toJson(appInfo);
                JSONObject item = new JSONObject(json_temp);
                try {
                    //icon url
                    if (ImageCacheManager.getInstance().isCached(appInfo.iconurl)) {
                        String filename = appInfo.iconurl.substring((appInfo.iconurl.lastIndexOf("/") == -1 ? 0 : appInfo.iconurl.lastIndexOf("/") + 1));
                        item.putOpt("icon", "file://" + PluginRegistry.cachePath + CacheFileUtils.getCacheFileName(filename));
                    } else if (!TextUtils.isEmpty(appInfo.iconurl)) {
                        item.putOpt("icon", appInfo.iconurl);
                    } else {
                        item.putOpt("icon", "file:///android_res/drawable/ew_placeholder.png");
                    }
                    // With coins shown, the raw coins and exchange rate go to the page separately;
                    // otherwise "coins" holds the start label text.
                    if (SelfConstant.showCoins) {
                        item.putOpt("coins", appInfo.coins);
                        item.putOpt("exchange", SelfConstant.exchange);
                    } else {
                        item.putOpt("coins", start);
                    }
                } catch (JSONException e) {
                    // A failure only skips the rest of this item's overrides; the item is still
                    // added.
                    DebugLog.error(e);
                }
                arr.put(item);
            }
            json.putOpt("list", arr);
        } catch (JSONException e) {
            DebugLog.error(e);
        }
        return json;
    }

    public void gotoMarketByOffer(int position) {
        // Out-of-range positions are ignored.
        if (offers != null && offers.size() > position) {
            currentOffer = offers.get(position);
            currentOffer.res = currentOffer.icon;
            gotoFollow();
        }
    }

    /**
     * Launches currentOffer's action and logs the click; it does nothing when no offer has been
     * picked.
     */
    public void gotoFollow() {
        if (currentOffer != null) {
            currentOffer.res = currentOffer.icon;
            // The action and the event share one try block, so an exception from gotoAction skips
            // the click log and event.
            try {
                ActionUtils.gotoAction(activity, currentOffer, "offer");
                DebugLog.log("adboost", "offer", null, "click==>" + currentOffer.pkgname);
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event(getPlacementId(), null, "click", currentOffer);
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }

    /**
     * Only selects the offer and loads the detail template; inTaskDetail becomes true once the
     * page asks for getTaskDetailData.
     */
    public void gotoTaskDetial(int position) {
        if (offers != null && offers.size() > position) {
            currentOffer = offers.get(position);
            webView.loadUrl(buildTemplateUrl("taskdetail.htm"));
        }
    }

    /**
     * Returns to the wall and clears the detail flag so a later back press is not taken as leaving
     * the detail page.
     */
    public void gotoOffer() {
        inTaskDetail = false;
        webView.loadUrl(buildTemplateUrl("offerwall.htm"));
    }

    /**
     * Builds detail data for currentOffer with no fallback lookup, returning an empty object when
     * none is selected.
     */
    public JSONObject getTaskDetailData() {
        JSONObject json = new JSONObject();
        if (currentOffer != null) {
            try {
                // Set before any field is built, so even a failed build makes back presses return
                // to the wall.
                inTaskDetail = true;
                currentOffer.res = currentOffer.icon;
                String tipEarn = activity.getString(R.string.ew_offer_tip_earn);
                String tipNext = activity.getString(R.string.ew_offer_next);
                // 0 here; DetailModelView sends 1.
                json.putOpt("showTaskTitle", 0);
                if (SelfConstant.showCoins) {
                    // The int cast truncates: coins times exchange of 12.6 shows as tipEarn
                    // followed by " 12".
                    json.putOpt("offerTipEarn", tipEarn + " " + (int) (currentOffer.coins * SelfConstant.exchange));
                    json.putOpt("offerCoins", SelfConstant.currencyUnit);
                } else {
                    json.putOpt("offerTipEarn", tipNext);
                    json.putOpt("offerCoins", "");
                }
                //icon url
                if (ImageCacheManager.getInstance().isCached(currentOffer.iconurl)) {
                    // The file name is the text after the last slash, or the whole URL when it has
                    // no slash.
                    String filename = currentOffer.iconurl.substring((currentOffer.iconurl.lastIndexOf("/") == -1 ? 0 : currentOffer.iconurl.lastIndexOf("/") + 1));
                    json.putOpt("icon", "file://" + PluginRegistry.cachePath + CacheFileUtils.getCacheFileName(filename));
                } else if (!TextUtils.isEmpty(currentOffer.iconurl)) {
                    json.putOpt("icon", currentOffer.iconurl);
                } else {
                    json.putOpt("icon", "file:///android_res/drawable/ew_placeholder.png");
                }
                // Each offer_ field wins when non-empty; otherwise the plain field is used, and a
                // null value adds no key.
                if (!TextUtils.isEmpty(currentOffer.offer_ldesc)) {
                    json.putOpt("ldesc", currentOffer.offer_ldesc);
                } else {
                    json.putOpt("ldesc", currentOffer.ldesc);
                }
                if (!TextUtils.isEmpty(currentOffer.offer_sdesc)) {
                    json.putOpt("sdesc", currentOffer.offer_sdesc);
                } else {
                    json.putOpt("sdesc", currentOffer.sdesc);
                }
                if (!TextUtils.isEmpty(currentOffer.offer_title)) {
                    json.putOpt("title", currentOffer.offer_title);
                } else {
                    json.putOpt("title", currentOffer.title);
                }
                //统计信息
                try {
                    // Logged on every build, so reloading the detail page counts another show.
                    DebugLog.log("adboost", "offer", null, "show==>" + currentOffer.pkgname);
                    if (SelfConstant.hasDataAgent) {
                        EventUtils.event("offer", null, "show", currentOffer);
                    }
                } catch (Exception e) {
                    DebugLog.error(e);
                }
            } catch (JSONException e) {
                DebugLog.error(e);
            }
        }
        return json;
    }

    //====================interface=====================
    @Override
    public String getPlacementId() {
        return "offer";
    }

    /**
     * Nothing is saved; onCreate rebuilds the state from the Intent, and the static fields keep
     * their values.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
}
