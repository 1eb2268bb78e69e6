/*
 * Stamps each event with the token, an OS type of "1", epoch seconds and a formatted local time,
 * adds app, network and device details, and passes it to the uploader singleton with the token as
 * the log store name.
 */
package com.zenratra.analytics.statistics;

import android.text.TextUtils;

import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.utils.request.RequestParams;
import com.zenratra.utils.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventTracker {

    private static EventTracker instance = new EventTracker();

    /**
     * Millisecond pattern in the device's default time zone, e.g. "2024-01-02 03:04:05.678"-style
     * text.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);


    public static EventTracker getInstance() {
        return instance;
    }

    private EventTracker() {
    }

    public void trackEvent(String token, Log log) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("Statistics trackEvent token => " + token);
        }

        // An empty or null token drops the event before any field is added.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if(log == null){
            log = new Log();
        }
        log.PutContent("_token", token);
        log.PutContent("_os_type","1");
        // Whole seconds: 1700000000999 ms becomes "1700000000".
        log.PutContent("_event_time",String.valueOf(System.currentTimeMillis()/1000));
        log.PutContent("_event_date",dateFormat.format(new Date()));

        RequestParams.fillAppInfo(log);
        RequestParams.fillNetInfo(log);
        RequestParams.fillDeviceInfo(log);


        // Upload errors are only logged in debug mode; the caller never sees them.
        try {
            LogUploader.getInstance().log(token, log);
        } catch (Exception e) {
            if (DebugLog.isEnabled()) {
                DebugLog.logException(e);
            }
        }
    }

}
