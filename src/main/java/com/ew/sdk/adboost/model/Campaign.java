/*
 * Loads the stored campaign and task JSON arrays into DataAdapter in one setData call, which also
 * resets every placement's rotation.
 */
package com.ew.sdk.adboost.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored campaigns (prefs last_app_campaign) and coin tasks (last_app_task), JSON lists
 * of SelfAdData, into DataAdapter.
 */
public class Campaign {

    public static void initFromJson() {
        DataAdapter.setData(parse(CoreInitializer.prefs.getString("last_app_campaign")),
                parse(CoreInitializer.prefs.getString("last_app_task")));
    }

    /**
     * Gives an empty list, never null, for empty input, or when the JSON cannot be read as an
     * array, since Gson then throws before anything is added.
     */
    private static List<SelfAdData> parse(String json) {
        List<SelfAdData> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            for (SelfAdData ad : new Gson().fromJson(json, SelfAdData[].class)) {
                // Each ad gets its full icon URL, built from its icon path on the resource base.
                ad.iconurl = PluginRegistry.getUrl(PluginRegistry.RES_BASE, ad.icon);
                list.add(ad);
            }
        } catch (Exception e) {
            DebugLog.error("campaign error", e);
        }
        return list;
    }
}
