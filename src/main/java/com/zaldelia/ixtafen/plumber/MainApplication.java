/*
 * Sets up the process when it starts. It stores itself in a static context, initializes shared
 * screen, context and logging utilities, turns debug logging on or off from the debug flag, and
 * gives each process its own WebView data directory. The process name for that directory is found
 * by matching this process id against the running app processes.
 */
package com.zaldelia.ixtafen.plumber;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zaldelia.lib.ixtafen.IxtafenApplication;
import com.zaldelia.utils.AppContextHolder;
import com.zaldelia.utils.DebugLog;
import com.zaldelia.utils.ScreenUtils;

import java.util.List;

public class MainApplication extends IxtafenApplication {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // This is set before the rest of setup, so later readers of appContext such as SPConfig
        // get a context.
        appContext = this;

        ScreenUtils.init(this);
        AppContextHolder.init(this);
        DebugLog.setEnabled(isDebugBuild());

        setWebViewProcessSuffix(this);
    }

    // Each process gets its own WebView data directory, named after the process
    public void setWebViewProcessSuffix(Context context) {
        // setDataDirectorySuffix exists only from API 28 (P), so older versions keep the default
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            // A null or empty name leaves the default WebView directory unchanged.
            if (!TextUtils.isEmpty(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public String getProcessName(Context context) {
        if(context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A RuntimeException from the lookup is printed and treated as an unknown name, which
        // returns null.
        try {
            List<ActivityManager.RunningAppProcessInfo> processInfos = null;
            if (manager != null) {
                processInfos = manager.getRunningAppProcesses();
            }
            if (processInfos == null) return null;
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isDebugBuild() {
        return DebugFlags.DEBUG;
    }
}
