/*
 * Parses the stored config into a singleton: the online parameters and a map of styles by name. It
 * then hands the push section to Push and reloads the campaigns. Each initFromJson call replaces
 * the earlier state, so the getters return what the last call read.
 */
package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The self-ad part of the stored config (prefs last_app_cfg): the app's online parameters ("app"),
 * the placement styles ("style") and the push message ("push"); the campaigns follow.
 */
public class AdConfig {
    private static final AdConfig instance = new AdConfig();
    private JSONObject appParams = new JSONObject();
    private final Map<String, ConditionStyle> styles = new HashMap<>();

    public static AdConfig getInstance() {
        return instance;
    }

    public static void initFromJson() {
        try {
            String data = CoreInitializer.prefs.getString("last_app_cfg");
            // A missing or empty config parses as an empty object, which leaves no parameters and
            // no styles.
            JSONObject cfg = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
            JSONObject app = cfg.optJSONObject("app");
            instance.appParams = app == null ? new JSONObject() : app;
            // The styles are cleared so that dropped ones do not outlive a reload; a later item
            // with a repeated name replaces the earlier one.
            instance.styles.clear();
            JSONArray styles = cfg.optJSONArray("style");
            for (int i = 0; styles != null && i < styles.length(); i++) {
                JSONObject item = styles.getJSONObject(i);
                ConditionStyle style = new ConditionStyle();
                style.name = item.optString("name");
                style.template = item.optString("template");
                style.title = item.optString("title");
                instance.styles.put(style.name, style);
            }
            Push.getInstance().loadPush(cfg.optString("push"));
        } catch (Exception e) {
            DebugLog.error("self ad config error", e);
        }
        Campaign.initFromJson();
    }

    /**
     * The online parameter, "" when the config has none.
     */
    public String getAppParams(String key) {
        return appParams.optString(key);
    }

    public ConditionStyle getConditionStyleByName(String name) {
        return styles.get(name);
    }
}
