/*
 * Runs the SDK's process-start setup, after the application has assigned the static app field.
 * init configures logging, opens the preference store, stops early outside the main process,
 * counts launches, fills the installed package list on a background thread, reads the app key,
 * picks a server domain by weight from the stored list, starts the utility modules and prepares
 * the cache directory. The static app and prefs fields are the shared state that ConfigManager and
 * GeoUpdater read.
 */
package com.zenratra.core.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenratra.utils.DebugLog;
import com.zenratra.utils.LocaleUtils;
import com.zenratra.utils.ManifestUtils;
import com.zenratra.utils.PackageUtils;
import com.zenratra.utils.PreferenceStore;
import com.zenratra.utils.ResourceCache;
import com.zenratra.utils.StorageUtils;
import com.zenratra.utils.UtilsManager;

import java.io.File;

/**
 * 核心模块初始化入口。
 */
public final class CoreInitializer {

    private static CoreInitializer instance;

    /**
     * 要求 Application 类在使用尽量的早地生成该对象
     */
    public static BaseApplication app;
    //本地存储
    public static PreferenceStore prefs;

    private CoreInitializer() {
        // 单例模式
    }

    /**
     * 单例模式
     *
     * @return CoreInitializer instance
     */
    public static CoreInitializer getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new CoreInitializer();
        }
        return instance;
    }

    /**
     * This is method for init. Contains init SharedPreferences, app key, server domain and storage path.
     */
    public void init() {
        // debug tag
        DebugLog.setTag("SDK_9999");
        DebugLog.setLevel(9999);

        // The APP_DEBUG manifest flag decides whether the log calls below produce output.
        boolean isDebug = ManifestUtils.getBoolean(app, "APP_DEBUG");
        DebugLog.setEnabled(isDebug);
        if (DebugLog.isEnabled()) {
            DebugLog.log("AppStart",
                    "initialize", null, null,
                    null, "init SharedPrefrence！");
        }
        // The store is opened before the process check, so secondary processes still get prefs but
        // none of the other setup.
        prefs = PreferenceStore.getInstance(app);
        //不是主进程，则直接返回
        if (!isMainProcess(app)) {
            if (DebugLog.isEnabled()) {
                DebugLog.log("AppStart",
                        "initialize", null, null,
                        null, "is not MainProcess, return！");
            }
            return;
        }
        //记录程序启动次数
        int val = prefs.getInt("first_run_app");
        // A stored -1 is reset to 0 and any other value is incremented, e.g. 4 becomes 5.
        if (val == -1) {
            prefs.putInt("first_run_app", 0);
        } else {
            val++;
            prefs.putInt("first_run_app", val);
        }

        if (DebugLog.isEnabled()) {
            DebugLog.log("AppStart",
                    "initialize", null, null,
                    null, "Application startup times : " + val);
        }
        PluginRegistry.startTime = System.currentTimeMillis();
        //获取安装程序的包名称
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DebugLog.isEnabled()) {
                    DebugLog.log("AppStart",
                            "initialize", null, null,
                            null, "Get the list of applications and network status of the phone installation");
                }
                // installedPackages is assigned only when this thread finishes; code that reads it
                // earlier sees whatever value it held before.
                PluginRegistry.installedPackages = PackageUtils.getInstalledPackages(CoreInitializer.app);
            }
        }).start();

        PluginRegistry.appKey = ManifestUtils.getString(app, "APP_KEY");
        if (DebugLog.isEnabled()) {
            DebugLog.log("AppStart",
                    "initialize", null, null,
                    null, "APP_KEY set : " + !TextUtils.isEmpty(PluginRegistry.appKey));
        }

        //choose a domain
        //从本地读取存储的拥有服务器地址的字符串，形式如server.example|10,server.example|10
        PluginRegistry.domain = pickServerDomain();
        // An empty or missing stored domain falls back to the default host.
        if (TextUtils.isEmpty(PluginRegistry.domain)) {
            PluginRegistry.domain = "server.example";
        }
        initModules();

        setupStoragePath();
    }


    //初始化function，在此添加所需的初始化核心功能
    private void initModules() {
        UtilsManager.getInstance().init(app);
    }


    private void setupStoragePath() {
        // Before Android M the cache goes to external storage when available, else under the app's
        // files dir; from M on StorageUtils chooses the base directory. The path always ends with
        // a separator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (StorageUtils.isExternalStorageAvailable()) {
                PluginRegistry.cachePath = StorageUtils.getExternalStorageDir().getPath() + File.separator +
                        StorageUtils.getFolderName() + File.separator;
            } else {
                PluginRegistry.cachePath = app.getFilesDir().getAbsolutePath() +
                        File.separator + StorageUtils.getFolderName() + File.separator;
            }
        } else {
            //版本控制
            PluginRegistry.cachePath = StorageUtils.getStorageDir(app) + File.separator +
                    StorageUtils.getFolderName() + File.separator;
        }
        StorageUtils.createDirectory(PluginRegistry.cachePath);
        //跟随 setupStoragePath 目录
        ResourceCache.getInstance().setCacheDir(PluginRegistry.cachePath);
    }

    /**
     * 判断当前是否运行在主进程
     */
    public boolean isMainProcess(Context context) {
        // The process name is found by matching this pid among the running processes; no match or
        // an exception leaves it null, and init then returns early.
        String processName = null;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == android.os.Process.myPid()) {
                    processName = processInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return processName != null && processName.equals(context.getPackageName());
    }

    /**
     * 按权重随机选择一个服务器域名
     *
     * @return selected server domain if exist
     */
    private String pickServerDomain() {
        String string = prefs.getString("server_domain");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        // Multiple entries look like "a|10,b|30". An entry without "|" makes substring throw,
        // leaving a null domain with weight 0; a non-numeric weight keeps the domain with weight
        // 0. A weight-0 entry can never be picked.
        String[] split = string.split(",");
        // A single entry is the domain itself, less any "|weight" suffix.
        if (split.length != 1) {
            int[] weights = new int[split.length];
            String[] domains = new String[split.length];
            for (int i = 0; i < split.length; i++) {
                int separator = split[i].indexOf("|");
                try {
                    domains[i] = split[i].substring(0, separator);
                    weights[i] = Integer.parseInt(split[i].substring(separator + 1));
                } catch (Exception e) {
                    weights[i] = 0;
                    DebugLog.error("get domain error", e);
                }
            }
            int index = pickWeightedIndex(weights);
            if (index != -1) {
                string = domains[index];
            } else {
                // When no index is chosen the default host is used.
                string = "server.example";
            }
        } else if (string.contains("|")) {
            string = string.substring(0, string.indexOf("|"));
        }
        if (DebugLog.isEnabled())
            DebugLog.info("app domain==>" + string);

        return string;
    }

    @SuppressWarnings("Duplicates")
    private int pickWeightedIndex(int[] weights) {
        // Sums all weights to give the range of the random draw.
        int accumulation = 0;
        for (int weight : weights) {
            accumulation += weight;
        }
        int index = LocaleUtils.random(accumulation);
        //weights[i]>index, index less the weights before i
        for (int i = 0; i < weights.length; i++) {
            // The weights are a running total: for weights {10, 30}, draws 0-9 choose index 0 and
            // 10-39 index 1. Weights that add up to 0 return -1.
            if (index < weights[i]) {
                return i;
            }
            // Moving past a slot subtracts its weight; for {10, 30} a draw of 25 fails 25 < 10,
            // becomes 15, then 15 < 30 picks index 1.
            index -= weights[i];
        }
        return -1;
    }
}
