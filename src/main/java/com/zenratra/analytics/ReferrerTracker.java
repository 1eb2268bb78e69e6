/*
 * Turns one referrer report into a stored campaign and an app_install_referrer event sent through
 * AnalyticsAgent.track.
 */
package com.zenratra.analytics;

import android.text.TextUtils;

import com.zenratra.core.plugin.CoreInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * The install referrer's utm values: one event, and the campaign kept for DeviceUtils.getCampaign.
 */
public class ReferrerTracker {

    public static void track(String utmSource, String utmMedium, String utmTerm, String utmContent,
                             String utmCampaign) {
        // An empty campaign is not saved, so it never overwrites one kept earlier.
        if (!TextUtils.isEmpty(utmCampaign)) {
            CoreInitializer.prefs.putString("utm_campaign", utmCampaign);
        }
        // Null values are dropped by AnalyticsAgent.track, so only the utm fields that have a
        // value reach the event.
        Map<String, String> props = new HashMap<>();
        props.put("utm_source", utmSource);
        props.put("utm_medium", utmMedium);
        props.put("utm_term", utmTerm);
        props.put("utm_content", utmContent);
        props.put("utm_campaign", utmCampaign);
        AnalyticsAgent.track("app_install_referrer", props);
    }
}
