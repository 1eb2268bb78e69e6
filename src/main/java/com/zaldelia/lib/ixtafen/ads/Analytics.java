/*
 * Static helpers that send named events to Adjust or Umeng. Each one skips sending entirely while
 * the app state's debug flag is set.
 */
package com.zaldelia.lib.ixtafen.ads;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.zaldelia.lib.ixtafen.IxtafenApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    /**
     * Adjust事件统计
     * @param eventCode 事件Key
     */
    public static void trackAdjustEvent(String eventCode) {
        if (!IxtafenApplication.state.isDebugFlag()) {
            AdjustEvent event = new AdjustEvent(eventCode);
            Adjust.trackEvent(event);
        }
    }

    /**
     * 友盟事件统计
     * @param eventCode 事件Key
     */
    public static void trackUmengEvent(Context context, String eventCode) {
        if (!IxtafenApplication.state.isDebugFlag()) {
            MobclickAgent.onEvent(context.getApplicationContext(), eventCode);
        }
    }

    /**
     * 友盟事件统计
     * @param eventCode 事件Key
     * @param values 事件参数，按 key, value 成对排列
     */
    public static void trackUmengEventWithParams(Context context, String eventCode, String... values) {
        if (!IxtafenApplication.state.isDebugFlag()) {
            Map<String, String> map = new HashMap<>();
            // Values are read as key, value pairs. For ("a","1","b","2") the loop runs i=0..1 and
            // puts a=1 and b=2. An odd trailing value is dropped, and an empty array gives an
            // empty map.
            for (int i = 0; i < values.length >> 1; i++) {
                map.put(values[i << 1], values[(i << 1) + 1]);
            }
            // The event is sent with the parameter map and a value of 1.
            MobclickAgent.onEventValue(context, eventCode, map, 1);
        }
    }
}
