/*
 * Reports ad and push events to AnalyticsAgent: event takes package, publisher id and resource
 * from the ad, eventPush logs a push type, and exit forwards shutdown.
 */
package com.ew.sdk.adboost.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.adboost.model.SelfAdData;
import com.zenratra.analytics.AnalyticsAgent;
import com.zenratra.analytics.utils.YiException;
import com.zenratra.core.plugin.PluginRegistry;

import java.util.concurrent.ConcurrentHashMap;

public class EventUtils {
    /**
     * 事件类型，show，点击 click,关闭 close
     */
    public static final String CLOSE = "close";
    public static final String CLICK = "click";
    public static final String SHOW = "show";
    public static final String INSTALL = "install";

    /**
     * With null data all fields are empty strings; a blank ad_pubid falls back to the global
     * PluginRegistry.pubId, and every event is tagged fineadboost.
     */
    public static void event(String name, String type, String pos, SelfAdData data) {
        String packageName = "";
        String ad_pubid = "";
        String res = "";
        if (null != data) {
            packageName = data.pkgname;
            ad_pubid = data.ad_pubid;
            res = data.res;
        }
        if (TextUtils.isEmpty(ad_pubid)) {
            ad_pubid = PluginRegistry.pubId;
        }
        AnalyticsAgent.logAdEvent(name, res, pos, type, packageName, ad_pubid, "fineadboost");
    }

    public static void eventPush(int type) {
        // Capacity 1 fits the single etype entry; a YiException from logging is printed and not
        // rethrown.
        ConcurrentHashMap<String, String> props = new ConcurrentHashMap<String, String>(1);
        props.put("etype", String.valueOf(type));
        try {
            AnalyticsAgent.logEvent("app_msg_push", props);
        } catch (YiException e) {
            e.printStackTrace();
        }
    }

    public static void exit(Context context){
        AnalyticsAgent.exit(context);
    }
}
