/*
 * Holds the device fields of an event; the constructor only keeps the context, so every field is
 * null until refresh is called, and each refresh reads them all again.
 */
package com.zenratra.analytics.modle;

import android.content.Context;

import com.zenratra.core.identity.DeviceIdentity;
import com.zenratra.utils.LocaleUtils;
import com.zenratra.utils.DeviceUtils;

import java.util.TimeZone;

/**
 * The device's fields of an event: its id for ads (gid), locale, system, type (tid: tablet or
 * phone), user agent and screen size.
 */
public class DeviceInfo {
    private final Context context;

    public String gid;
    public String region;
    public String language;
    public String osVersion;
    public String timeZone;
    public String model;
    public String tid;
    public String userAgent;
    public String resolution;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public void refresh() {
        gid = DeviceIdentity.getAdId(context);
        region = LocaleUtils.getRegion();
        language = LocaleUtils.getLanguage();
        osVersion = DeviceUtils.getOsVersion();
        // The zone id, such as Europe/Paris, not an offset.
        timeZone = TimeZone.getDefault().getID();
        model = DeviceUtils.getModel();
        tid = DeviceUtils.isTablet(context) ? "tablet" : "phone";
        // May be null when the system property is unset.
        userAgent = System.getProperty("http.agent");
        // Width then height, so 1080 wide and 1920 high gives 1080x1920.
        resolution = DeviceUtils.getScreenWidth(context) + "x" + DeviceUtils.getScreenHeight(context);
    }
}
