/*
 * Collects the app-level fields of an event: the constructor reads the package manager and
 * manifest once and then calls refresh, and callers call refresh again later to pick up a changed
 * app id or pub id.
 */
package com.zenratra.analytics.modle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;

/**
 * The app's fields of an event: name, package, key and versions once, and the ids that the config
 * can change (pid, pubid) or that need consent (uid) on each refresh.
 */
public class AppInfo {
    private final Context context;

    public String appName;
    public String packageName;
    public String appKey;
    public String appVersion;
    public String sdkVersion;
    public String version;

    public String pid;
    public String pubId;
    public String uid;

    public AppInfo(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        appKey = ManifestUtils.readMetaData(context, "APP_KEY");
        try {
            PackageManager pm = context.getPackageManager();
            // If the package lookup fails, the error is logged and appName, appVersion, version
            // and sdkVersion stay null; refresh still runs.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            appName = String.valueOf(info.applicationInfo.loadLabel(pm));
            appVersion = info.versionName;
            // version is the numeric versionCode as text, while sdkVersion holds the target SDK,
            // not the device's level.
            version = String.valueOf(info.versionCode);
            sdkVersion = String.valueOf(info.applicationInfo.targetSdkVersion);
        } catch (Exception e) {
            DebugLog.error(e);
        }
        refresh();
    }

    public void refresh() {
        // A non-empty app id from the registry wins; otherwise the id saved under _pid is used.
        pid = TextUtils.isEmpty(PluginRegistry.appId) ? CoreInitializer.prefs.getString("_pid") : PluginRegistry.appId;
        pubId = PluginRegistry.pubId;
        uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
