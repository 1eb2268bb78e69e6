package com.zenratra.core.identity;

import android.text.TextUtils;

import com.zenratra.core.plugin.Condition;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;

import org.json.JSONObject;

/**
 * 广告控制：配置中的 ctrl 条件与 adtype_ctrl 开关（规则见 RuleMatcher）。
 */
public class AdControl {

    /**
     * True when a config condition matches the request: the ad is not served.
     */
    public static boolean isBlocked(String type, String page, String extra) {
        // With no conditions loaded nothing is blocked. Empty expressions are skipped, and the
        // first match wins.
        if (PluginRegistry.conditions != null) {
            for (Condition condition : PluginRegistry.conditions) {
                if (!TextUtils.isEmpty(condition.expression)
                        && RuleMatcher.match(condition.expression, type, page, extra)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The switch adtype_ctrl.{flag} of the config: a rule that must match the device.
     */
    public static boolean checkCtrl(String flag) {
        try {
            // Reads the stored config on every call. A missing or unparsable config falls to the
            // catch and gives false.
            JSONObject adtypeCtrl = new JSONObject(CoreInitializer.prefs.getString("last_app_cfg")).optJSONObject("adtype_ctrl");
            String rule = adtypeCtrl == null ? "" : adtypeCtrl.optString(flag);
            // The request fields are empty here, so the rule rests on its geo, pkg and * terms.
            return !TextUtils.isEmpty(rule) && RuleMatcher.match(rule, "", "", "");
        } catch (Exception e) {
            DebugLog.error(e);
            return false;
        }
    }

    /**
     * True when a config condition holds for the device itself, whatever the request.
     */
    public static boolean checkResult() {
        // Empty request fields: only device terms (geo, pkg, *) can match.
        return isBlocked("", "", "");
    }
}
