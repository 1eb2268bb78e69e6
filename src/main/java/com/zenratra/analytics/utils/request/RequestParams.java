/*
 * Fills log records with app, network and device fields taken from three shared info objects,
 * created in init or lazily by whichever method needs them first. The fill methods and refreshAll
 * are synchronized on the class, so creation and refresh of these objects never interleave between
 * them. Fields that identify the user or device, such as _uid, operator codes, IP addresses and
 * _gid, are added only when EuConsentChecker says consent is not required. Errors while filling
 * are logged and swallowed, leaving the record with whatever fields were put before the failure.
 */
package com.zenratra.analytics.utils.request;

import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.modle.AppInfo;
import com.zenratra.analytics.modle.DeviceInfo;
import com.zenratra.analytics.modle.NetInfo;
import com.zenratra.analytics.platform.AnalyticsManager;
import com.zenratra.analytics.utils.EuConsentChecker;
import com.zenratra.core.identity.DeviceIdentity;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;

public class RequestParams {

    private static DeviceInfo deviceInfo;
    private static AppInfo appInfo;
    private static NetInfo netInfo;

    public static void init() {
        DeviceIdentity.getAdId(CoreInitializer.app);
        deviceInfo = new DeviceInfo(CoreInitializer.app);
        appInfo = new AppInfo(CoreInitializer.app);
        netInfo = new NetInfo(CoreInitializer.app);
    }

    public static synchronized void fillAppInfo(Log event) {
        if (event == null) {
            event = new Log();
        }
        try {
            if (appInfo == null) {
                appInfo = new AppInfo(CoreInitializer.app);
            }
            // Static app fields are written before refresh; only _pid, _pubid and _uid are read
            // after it.
            event.PutContent("_app_name", appInfo.appName);
            event.PutContent("_app_pkg", appInfo.packageName);
            event.PutContent("_appkey", appInfo.appKey);
            event.PutContent("_appv", appInfo.appVersion);
            event.PutContent("_sdkv", appInfo.sdkVersion);
            event.PutContent("_ver", appInfo.version);

            appInfo.refresh();
            event.PutContent("_pid", appInfo.pid);
            event.PutContent("_pubid", appInfo.pubId);
            // Consent is checked for every record, so a later policy agreement takes effect on the
            // next one.
            if(!EuConsentChecker.isConsentRequired()){
                event.PutContent("_uid", appInfo.uid);
            }
        } catch (Exception ex) {
            DebugLog.error("Statistics RequestParams getAppInfo error", ex);
        }
    }

    public static synchronized void fillNetInfo(Log log) {
        if (log == null) {
            log = new Log();
        }
        try {
            if (netInfo == null) {
                netInfo = new NetInfo(CoreInitializer.app);
            }
            // Refreshed on every call so each record carries the network state at that moment.
            netInfo.refresh();
            log.PutContent("_net_type", netInfo.netType);
            if(!EuConsentChecker.isConsentRequired()){
                log.PutContent("_operator", netInfo.operator);
                log.PutContent("_pcode", netInfo.pcode);
                log.PutContent("_mcode", netInfo.mcode);
                log.PutContent("_cell_ip", netInfo.cellIp);
                log.PutContent("_dev_ip", netInfo.deviceIp);
                log.PutContent("_wifi_ip", netInfo.wifiIp);
            }
        } catch (Exception ex) {
            DebugLog.error("Statistics RequestParams getNetInfo error", ex);
        }

    }

    public static synchronized void fillDeviceInfo(Log event) {
        if (event == null) {
            event = new Log();
        }
        try {
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfo(CoreInitializer.app);
            }
            deviceInfo.refresh();
            if(!EuConsentChecker.isConsentRequired()){
                event.PutContent("_gid", deviceInfo.gid);
            }
            // Region, language, OS and the remaining fields below are sent regardless of consent.
            event.PutContent("_reg", deviceInfo.region);
            event.PutContent("_lang", deviceInfo.language);
            event.PutContent("_osv", deviceInfo.osVersion);
            event.PutContent("_tzone", deviceInfo.timeZone);
            event.PutContent("_model", deviceInfo.model);
            event.PutContent("_tid", deviceInfo.tid);
            event.PutContent("_user_agent", deviceInfo.userAgent);
            event.PutContent("_resolution", deviceInfo.resolution);
            // The adjust and zenratra ids come from other components, not from deviceInfo.
            event.PutContent("_adjust_id", AnalyticsManager.getAdjustAdid());
            event.PutContent("_zenratra_id", PluginRegistry.zenratraId);
        } catch (Exception ex) {
            DebugLog.error("Statistics RequestParams getDeviceInfo error", ex);
        }
    }

    /**
     * Synchronized like the fill methods, so it never races with them while lazily creating the
     * info objects.
     */
    public static synchronized void refreshAll() {
        // Same lazy creation as the fill methods, so refreshAll works even when init was never
        // called.
        if (netInfo == null) {
            netInfo = new NetInfo(CoreInitializer.app);
        }
        netInfo.refresh();

        if (appInfo == null) {
            appInfo = new AppInfo(CoreInitializer.app);
        }
        appInfo.refresh();

        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(CoreInitializer.app);
        }
        deviceInfo.refresh();
    }
}
