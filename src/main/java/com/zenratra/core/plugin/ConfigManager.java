/*
 * Singleton that turns remote configuration into the static fields of PluginRegistry. restoreState
 * seeds those fields at startup from the preference store and manifest; updateAdConfigs fetches
 * the app catalogue and the encrypted ad config, checks the ad weights, stores accepted config
 * under last_app_cfg and calls loadAppInfo, which parses the stored config into PluginRegistry and
 * notifies ConfigEvents.onConfigLoaded. parseAppInfos matches the catalogue against the installed
 * packages to build profile strings. CoreInitializer.init must have set app and prefs before any
 * of these run.
 */
package com.zenratra.core.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenratra.core.identity.DeviceIdentity;
import com.zenratra.core.identity.RuleMatcher;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.LocaleUtils;
import com.zenratra.utils.ManifestUtils;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.ResourceCache;
import com.zenratra.utils.http.HttpCallback;
import com.zenratra.utils.http.HttpClient;
import com.zenratra.utils.http.HttpRequest;
import com.zenratra.utils.http.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置管理器，单例模式管理所有远程配置。
 */
public final class ConfigManager {

    /**
     * Private so the only instance is the one created in SingletonHolder.
     */
    private ConfigManager() {
    }

    /**
     * 配置启动前的静态属性。具体说，在init之前读取配置信息，保存在变量里面
     */
    public void restoreState() {
        //geo信息
        PluginRegistry.geoCountry = DeviceIdentity.getGeoCountry();
        // IP and EU values come from what GeoUpdater last stored.
        PluginRegistry.ip = CoreInitializer.prefs.getString("ip");
        PluginRegistry.ipFeature = CoreInitializer.prefs.getString("ipfeature");
        PluginRegistry.isEu = CoreInitializer.prefs.getInt("is_eu");
        PluginRegistry.language = LocaleUtils.getLanguage();

        PluginRegistry.totalMemory = DeviceUtils.getTotalMemory(CoreInitializer.app);
        DebugLog.info("total_memory: " + PluginRegistry.totalMemory);

        // gdpr相关配置
        PluginRegistry.agreePolicy = CoreInitializer.prefs.getBoolean("agree_policy");
        PluginRegistry.confirmGdpr = CoreInitializer.prefs.getBoolean("confirm_gdpr");
        //account token
        String accountToken = ManifestUtils.getString(CoreInitializer.app, "ACCOUNT_TOKEN");
        // Falls back to 20 when agree_children has not been stored.
        PluginRegistry.userAge = CoreInitializer.prefs.getInt("agree_children", 20);

        // A missing ACCOUNT_TOKEN shows a toast and leaves PluginRegistry.accountToken untouched.
        if (TextUtils.isEmpty(accountToken)) {
            Toast.makeText(CoreInitializer.app, "ACCOUNT_TOKEN is null!", Toast.LENGTH_LONG).show();
        } else {
            // Every "@" is removed from the token, not just a leading one.
            PluginRegistry.accountToken = accountToken.replace("@", "");
        }

        // 非欧盟地区用户，全部设置为已确认，并且同意
        if (PluginRegistry.gdprCheckEnabled && PluginRegistry.isEu == 0) {
            PluginRegistry.agreePolicy = true;
            PluginRegistry.confirmGdpr = true;
        }
        if (DebugLog.isEnabled()) {
            DebugLog.info("gdpr info confirm_gdpr=" + PluginRegistry.confirmGdpr + ",iseu=" + PluginRegistry.isEu + ",agree=" + PluginRegistry.agreePolicy);
        }

        // A stored pubid only replaces the current value when it is non-empty; loadAppInfo below
        // may still overwrite it.
        String pidvalue = CoreInitializer.prefs.getString("pubid");
        if (!TextUtils.isEmpty(pidvalue)) {
            PluginRegistry.pubId = pidvalue;
        }
        //默认配置
        String defaultValue = "geo.$DM$/g:50,g.$DM$/g:50";
        PluginRegistry.setDomainRules(defaultValue);
        //load appdata
        try {
            String apps = CoreInitializer.prefs.getString("last_app_info");
            // The cached catalogue is matched against PluginRegistry.installedPackages, which
            // CoreInitializer fills on a background thread.
            parseAppInfos(apps);//加载已有的APPINFO
            PluginRegistry.lastAppVersion = CoreInitializer.prefs.getString("last_app_version");
            // false keeps configLoaded unset and does not fire the config-loaded listener, so
            // startup only restores the last stored config.
            loadAppInfo(false);//读取上次配置的栏目信息
        } catch (Exception e) {
            DebugLog.error("appData error", e);
        }

    }

    //更新 广告配置信息
    public void updateAdConfigs() {
        // Without a network connection neither request is made and nothing changes.
        if (DeviceUtils.isNetworkAvailable(CoreInitializer.app)) {
            // The catalogue request runs on its own and does not wait for, or affect, the config
            // request below.
            fetchAppInfos();
            if (DebugLog.isEnabled()) {
                DebugLog.info("adconfigs_[updatedata] --------");
            }

            HttpClient.request(PluginRegistry.getConfigUrl(PluginRegistry.domain, PluginRegistry.appKey, PluginRegistry.geoCountry, PluginRegistry.language), new HttpCallback() {
                @Override
                public void onFailure(HttpRequest call, IOException e) {
                    DebugLog.error(e);
                }

                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        // The body is decoded as UTF-8 and then decrypted with the app key before
                        // JSON parsing; the cfg field is itself a JSON string.
                        String resp = new String(response.body, "utf-8");
                        resp = LocaleUtils.decrypt(resp, PluginRegistry.appKey);
                        if (ManifestUtils.getBoolean(CoreInitializer.app, "SHOW_ADCONFIGS_JSON")) {
                            DebugLog.info("[adconfigs_updateData]\n" + resp);
                        }
                        JSONObject cfgObject = new JSONObject(resp);
                        String adCfg = cfgObject.optString("cfg");

                        //test device
                        boolean isTestDevice = isTestDevice(CoreInitializer.app);
                        if (DebugLog.isEnabled()) {
                            DebugLog.info("[isTestDeviceDebugModle] is DebugModle: " + isTestDevice);
                        }

                        // update config in debuge modle
                        if (isTestDevice) {
                            // A test device ignores this reply and fetches the test config
                            // instead, returning before loadAppInfo; fetchTestConfigs does its own
                            // reload.
                            fetchTestConfigs();
                            return;
                        }

                        String version = cfgObject.optString("version");
                        // Config is stored only when the server sends a non-empty version
                        // different from lastAppVersion; otherwise the stored config is only
                        // reloaded.
                        if (!TextUtils.isEmpty(version) && !version.equals(PluginRegistry.lastAppVersion)) { //服务器配置更新了version版本
                            if (!isWeightConfigValid(adCfg)) {
                                if (DebugLog.isEnabled()) {
                                    DebugLog.warn("--- the remote_ad weight configs is error, use location configs ---");
                                }
                                // Rejected weights store a time onResumeInterval - 3600 seconds in
                                // the past; e.g. with onResumeInterval 7200 the stored value is
                                // now - 3600.
                                long time = System.currentTimeMillis() / 1000 - PluginRegistry.onResumeInterval + 3600;
                                CoreInitializer.prefs.putLong("update_data_time", time);
                            } else {
                                String campaign = cfgObject.optString("campaign");
                                String task = cfgObject.optString("task");
                                CoreInitializer.prefs.putString("last_app_cfg", adCfg);
                                CoreInitializer.prefs.putString("last_app_campaign", campaign);
                                CoreInitializer.prefs.putString("last_app_task", task);
                                long time = System.currentTimeMillis() / 1000;
                                // update_data_time is kept in seconds, unlike the millisecond
                                // timestamps used elsewhere.
                                CoreInitializer.prefs.putLong("update_data_time", time);
                            }
                        }

                        //再次读取appinfo
                        loadAppInfo(true);

                    } catch (Exception e) {
                        DebugLog.error("Receive cfg data Error!!!", e);
                    }
                }
            });

        }
    }

    //校验广告权重配置
    private boolean isWeightConfigValid(String adCfg) {
        // Only one case is rejected: ad_weight has exactly one entry whose weight is empty or
        // "0:0". Two entries, an empty array, or a single "50:50" pass; a single "0:0" fails.
        // Input that is not JSON or lacks adtype_ctrl or ad_weight throws and also returns false.
        try {
            JSONObject cfgObj = new JSONObject(adCfg);
            JSONObject adtype_ctrl = cfgObj.optJSONObject("adtype_ctrl");
            JSONArray weightArray = adtype_ctrl.optJSONArray("ad_weight");

            if (weightArray.length() != 1) {
                return true;
            } else {
                JSONObject weightObj = (JSONObject) weightArray.get(0);
                String weight = weightObj.optString("weight");
                if (!TextUtils.isEmpty(weight)) {
                    if (!"0:0".equals(weight)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            DebugLog.error(e);
            return false;
        }
    }

    //获取测试数据，当isTestDevice(CoreInitializer.app)=true时调用
    private void fetchTestConfigs() {
        if (DebugLog.isEnabled()) {
            DebugLog.info("adconfigs_[testdata] --------");
        }
        // Same flow as the production request but against the test host, and with no version
        // check, so any config that passes the weight check is stored.
        HttpClient.request(PluginRegistry.getConfigUrl("test.server.example", PluginRegistry.appKey, PluginRegistry.geoCountry, PluginRegistry.language), new HttpCallback() {
            @Override
            public void onFailure(HttpRequest call, IOException e) {
                if (DebugLog.isEnabled()) {
                    Log.d("SDK_9999", "update cfg data onFailure");
                }
            }

            @Override
            public void onResponse(HttpResponse response) {
                try {
                    String resp = new String(response.body, "utf-8");
                    resp = LocaleUtils.decrypt(resp, PluginRegistry.appKey);
                    if (ManifestUtils.getBoolean(CoreInitializer.app, "SHOW_ADCONFIGS_JSON")) {
                        DebugLog.info("[adconfigs_getRemoteTestData]\n" + resp);
                    }

                    JSONObject object = new JSONObject(resp);
                    //测试广告配置
                    String testCfg = object.optString("cfg");
                    //检测测试的配置
                    if (!isWeightConfigValid(testCfg)) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.warn("--- the test remote_ad weight configs is error, use location configs ---");
                        }
                        // Same backdated timestamp as for rejected production weights.
                        long time = System.currentTimeMillis() / 1000 - PluginRegistry.onResumeInterval + 3600;
                        CoreInitializer.prefs.putLong("update_data_time", time);

                    } else {
                        String campaign = object.optString("campaign");
                        String task = object.optString("task");
                        CoreInitializer.prefs.putString("last_app_cfg", testCfg);
                        CoreInitializer.prefs.putString("last_app_campaign", campaign);
                        CoreInitializer.prefs.putString("last_app_task", task);
                        long time = System.currentTimeMillis() / 1000;
                        CoreInitializer.prefs.putLong("update_data_time", time);
                    }
                    //刷新信息
                    loadAppInfo(true);

                } catch (Exception e) {
                    DebugLog.error("update cfg data error", e);
                }
            }
        });
    }

    /**
     * 判断是否测试设备
     *
     * @param context App Context
     * @return 当前音量等于3且安装了测试应用时返回true
     */
    public boolean isTestDevice(Context context) {
        if (DebugLog.isEnabled()) {
            DebugLog.info("[isTestDeviceDebugModle] start check device modle");
        }
        if (context == null) {
            return false;
        }
        try {
            // The package lookup throws when the package is not installed, which the catch turns
            // into false.
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int current = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (DebugLog.isEnabled()) {
                DebugLog.info("[isTestDeviceDebugModle] current = " + current);
            }
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.yifans.test.device", PackageManager.GET_UNINSTALLED_PACKAGES);
            boolean is_testDevice = (current == 3) && (applicationInfo != null);
            if (DebugLog.isEnabled()) {
                DebugLog.info("[isTestDeviceDebugModle] Device has open debugModle: " + is_testDevice);
            }
            return is_testDevice;
        } catch (Exception e) {
            return false;
        }
    }


    //解析apps资源，PluginInfo类封装返回对象
    private Map<String, PluginInfo> parseApps(JSONArray array) {
        // Entries are keyed by name, so a later entry with the same name replaces an earlier one;
        // on a JSON error the entries read so far are returned.
        Map<String, PluginInfo> apps = new HashMap<>();
        if (array == null || array.length() == 0)
            return apps;
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = (JSONObject) array.get(i);

                PluginInfo pi = new PluginInfo();
                pi.name = app.optString("name");
                pi.packageName = app.optString("pkgname");
                pi.appUrl = app.optString("uri");
                pi.webUrl = app.optString("weburl");

                apps.put(pi.name, pi);
            }
        } catch (JSONException e) {
            DebugLog.error(e);
        }

        return apps;
    }

    /**
     * Each condition keeps its expression and a priority that defaults to 1; a null array gives an
     * empty list.
     */
    private List<Condition> parseConditions(JSONArray array) {
        List<Condition> conditions = new ArrayList<>();

        if (array == null)
            return conditions;

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject app = (JSONObject) array.get(i);

                Condition condition = new Condition();
                condition.expression = app.optString("condition");
                condition.priority = app.optInt("priority", 1);

                conditions.add(condition);
            }
        } catch (JSONException e) {
            DebugLog.error(e);
        }

        return conditions;
    }


    /**
     * Reads last_app_cfg and spreads it over PluginRegistry; an empty value returns without
     * changing anything. The load flag decides whether the load counts as complete and the
     * listener is notified; any exception before that point skips both.
     */
    public void loadAppInfo(boolean load) {
        String data = CoreInitializer.prefs.getString("last_app_cfg");
        if (TextUtils.isEmpty(data))
            return;
        try {
            DebugLog.info("init app cfg");
            JSONObject obj = new JSONObject(data);
            // debug == 1 turns logging on; nothing here ever turns it off.
            if (obj.optInt("debug") == 1) {
                DebugLog.setEnabled(true);
            }

            PluginRegistry.category = obj.optString("category");
            PluginRegistry.serversUrl = obj.optString("servers_url");
            PluginRegistry.pubAccount = obj.optString("pubaccount");
            PluginRegistry.appFeature = obj.optString("appfeature");
            PluginRegistry.icon = obj.optString("icon");
            //条件更新
            //detect cond change
            PluginRegistry.conditions = parseConditions(obj.optJSONArray("ctrl"));

            // A relative icon path is turned into a full URL on the current domain and preloaded
            // into the resource cache.
            if (!TextUtils.isEmpty(PluginRegistry.icon)) {
                PluginRegistry.icon = PluginRegistry.buildUrl(PluginRegistry.domain, PluginRegistry.icon);
                ResourceCache.getInstance().preload(PluginRegistry.icon);
            }
            String pubid = obj.optString("pubid");
            // Unlike restoreState, a missing pubid clears the value to "" rather than keeping the
            // previous one; appid works the same way.
            if (!TextUtils.isEmpty(pubid)) {
                PluginRegistry.pubId = pubid;
            } else {
                PluginRegistry.pubId = "";
            }
            String appid = obj.optString("appid");
            if (!TextUtils.isEmpty(appid)) {
                PluginRegistry.appId = appid;
                // The app id is also persisted under _pid.
                if (CoreInitializer.prefs != null)
                    CoreInitializer.prefs.putString("_pid", appid);
            } else {
                PluginRegistry.appId = "";
            }
            JSONObject aliyunConfig = obj.optJSONObject("aliyun_log_service");
            // The config object is created once and then reused; each load overwrites all six
            // fields, with missing keys becoming "".
            if (aliyunConfig != null) {
                if (PluginRegistry.aliyunLogConfig == null) {
                    PluginRegistry.aliyunLogConfig = new AliyunLogConfig();
                }
                PluginRegistry.aliyunLogConfig.accessKeyId = aliyunConfig.optString("access_key_id");
                PluginRegistry.aliyunLogConfig.accessKeySecret = aliyunConfig.optString("access_key_secret");
                PluginRegistry.aliyunLogConfig.endpoint = aliyunConfig.optString("endpoint");
                PluginRegistry.aliyunLogConfig.logTopic = aliyunConfig.optString("log_topic");
                PluginRegistry.aliyunLogConfig.logSource = aliyunConfig.optString("log_source");
                PluginRegistry.aliyunLogConfig.projectName = aliyunConfig.optString("project_name");
            }

            JSONObject jsoUp = obj.optJSONObject("update");
            // Each interval is replaced only by a value above zero, so missing or zero entries
            // keep the current value; geo is the seconds interval GeoUpdater uses.
            if (jsoUp != null) {
                int push = jsoUp.optInt("push");
                if (push > 0) {
                    PluginRegistry.pushUpdateInterval = push;
                }
                int start = jsoUp.optInt("start");
                if (start > 0) {
                    PluginRegistry.startInterval = start;
                }
                int geo = jsoUp.optInt("geo");
                if (geo > 0) {
                    PluginRegistry.geoInterval = geo;
                }
                int onresume = jsoUp.optInt("onresume");
                if (onresume > 0) {
                    PluginRegistry.onResumeInterval = onresume;
                }
            }
            //解析需要的应用
            JSONObject appInfo = obj.optJSONObject("app");
            if (appInfo != null) {
                //Adjust channel
                parseChannelAdnet(appInfo);
            }

            //解析控制字段
            JSONObject adtypeJO = obj.optJSONObject("adtype_ctrl");
            if (adtypeJO != null) {
                // The first-start time is recorded once in milliseconds and kept on later loads.
                PluginRegistry.firstStartTime = CoreInitializer.prefs.getLong("app_first_start_time");
                if (PluginRegistry.firstStartTime <= 0) {
                    PluginRegistry.firstStartTime = System.currentTimeMillis();//启动时间
                    CoreInitializer.prefs.putLong("app_first_start_time", PluginRegistry.firstStartTime);
                }

                PluginRegistry.adjustPurchaseToken = adtypeJO.optString("adjust_purchase_token");
                PluginRegistry.adjustSkuToken = adtypeJO.optString("adjust_sku_token");

                // A missing or empty sys_log_ctrl gives 0; otherwise the rule string is matched
                // with three empty arguments to give 1 or 0.
                if (adtypeJO.has("sys_log_ctrl")) {
                    String packages = adtypeJO.optString("sys_log_ctrl");
                    if (TextUtils.isEmpty(packages)) {
                        PluginRegistry.sysLogCtrl = 0;
                    } else {
                        PluginRegistry.sysLogCtrl = RuleMatcher.match(packages, "", "", "") ? 1 : 0;
                    }
                } else {
                    PluginRegistry.sysLogCtrl = 0;
                }

            }

            //配置的appinfo
            PluginRegistry.plugins = parseApps(obj.optJSONArray("appinfo"));
            if (load) {
                PluginRegistry.configLoaded = true;
                if (ConfigEvents.onConfigLoaded != null) {
                    ConfigEvents.onConfigLoaded.onCall();
                }
            }


        } catch (Exception e) {
            DebugLog.error("loadAppInfo error", e);
        }
    }

    /**
     * Parses a "key:value;key:value" string into the lowercased channelAdnet map, e.g.
     * "Src:NetA;bad;x:y:z" gives {src=neta}; pieces without exactly one colon are skipped. An
     * empty string returns before clearing, so the previous mapping stays.
     */
    private void parseChannelAdnet(JSONObject jo) {
        String channelJson = jo.optString("channel_adnet");
        if (!TextUtils.isEmpty(channelJson)) {
            if (PluginRegistry.channelAdnet == null)
                PluginRegistry.channelAdnet = new HashMap<>();

            PluginRegistry.channelAdnet.clear();

            try {
                String[] arr = channelJson.split(";");
                for (String str : arr) {
                    String[] array = str.split(":");
                    if (array.length == 2) {
                        PluginRegistry.channelAdnet.put(array[0].toLowerCase(), array[1].toLowerCase());
                        if (DebugLog.isEnabled()) {
                            DebugLog.info("[Adjust channel] channelJson: " + array[0] + " - " + array[1]);
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }


    /**
     * 获取app Info
     */
    private void fetchAppInfos() {
        // The catalogue uses its own URL and is decrypted with a fixed key string rather than the
        // app key.
        HttpClient.request(PluginRegistry.getAppInfoUrl(PluginRegistry.domain, PluginRegistry.appKey, PluginRegistry.geoCountry, PluginRegistry.language), new HttpCallback() {
            @Override
            public void onFailure(HttpRequest call, IOException e) {
                DebugLog.error(e);
            }

            @Override
            public void onResponse(HttpResponse response) {
                try {
                    String body = new String(response.body, "utf-8");
                    body = LocaleUtils.decrypt(body, "SYNC_SEED_PLACEHOLDER");
                    //直接返回结果
                    parseAppInfos(body);
                    // The body is cached even if parsing found nothing usable, because
                    // parseAppInfos handles its own errors.
                    CoreInitializer.prefs.putString("last_app_info", body);
                } catch (Exception e) {
                    DebugLog.error(e);
                }
            }
        });
    }


    /**
     * Builds profile fields from the catalogue entries whose package is installed. A body without
     * an infos array returns before the reset, so the previous values remain.
     */
    private void parseAppInfos(String body) {
        if (TextUtils.isEmpty(body))
            return;

        try {
            JSONObject object = new JSONObject(body);
            JSONArray infos = object.optJSONArray("infos");
            if (infos == null)
                return;

            List<AppInfo> appInfos = new ArrayList<>();
            for (int i = 0; i < infos.length(); i++) {
                AppInfo appInfo = new AppInfo();
                JSONObject jo = (JSONObject) infos.get(i);
                appInfo.packageName = jo.optString("pkgname");
                appInfo.category = jo.optString("category");
                appInfo.tags = jo.optString("tags");
                appInfo.ages = jo.optString("ages");
                appInfo.sex = jo.optString("sex");
                appInfos.add(appInfo);
            }

            List<AppInfo> subList = new ArrayList<>();
            for (AppInfo appInfo : appInfos) {
                if (PluginRegistry.installedPackages.contains(appInfo.packageName)) {
                    subList.add(appInfo);
                }
            }
            Map<String, Integer> sexMap = new HashMap<>();
            // Fields are cleared before being rebuilt, so an exception later leaves them null;
            // with no installed matches they become empty strings and userSex stays null.
            resetAppInfo();

            StringBuilder installedCategorySb = new StringBuilder();
            StringBuilder installedAgeSb = new StringBuilder();
            StringBuilder installedTagsSb = new StringBuilder();
            StringBuilder installedInterestSb = new StringBuilder();

            // Each string starts with a comma; for installed apps (A, tags t1) and (B, tags t2)
            // the results are ",A,t1,B,t2", ",t1,t2" and ",A,B".
            for (AppInfo appInfo : subList) {
                installedCategorySb.append(",");
                installedCategorySb.append(appInfo.category);
                installedCategorySb.append(",");
                installedCategorySb.append(appInfo.tags);

                installedAgeSb.append(",");
                installedAgeSb.append(appInfo.ages);

                installedTagsSb.append(",");
                installedTagsSb.append(appInfo.tags);

                installedInterestSb.append(",");
                installedInterestSb.append(appInfo.category);

                // Counts installed apps per sex value; an empty string is counted as its own
                // value.
                Integer value = sexMap.get(appInfo.sex);
                sexMap.put(appInfo.sex, value == null ? 1 : value + 1);
            }

            PluginRegistry.installedCategoryTags = installedCategorySb.toString();
            PluginRegistry.installedAges = installedAgeSb.toString();
            PluginRegistry.installedTags = installedTagsSb.toString();
            PluginRegistry.installedCategories = installedInterestSb.toString();

            // userSex is set only when one value has the highest count, e.g. {m=2, f=1} gives "m"
            // while a tie {m=1, f=1} leaves it null.
            if (sexMap.size() > 0) {
                Object[] values = sexMap.values().toArray();
                Arrays.sort(values);
                int max = (int) values[values.length - 1];
                List<String> mapList = new ArrayList<>();

                for (String key : sexMap.keySet()) {
                    if (max == sexMap.get(key)) {
                        mapList.add(key);
                    }
                }

                if (mapList.size() == 1) {
                    PluginRegistry.userSex = mapList.get(0);
                    return;
                }
            }

        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Clears the profile fields that parseAppInfos rebuilds.
     */
    private void resetAppInfo() {
        PluginRegistry.installedCategoryTags = null;
        PluginRegistry.installedAges = null;
        PluginRegistry.userSex = null;
        PluginRegistry.installedTags = null;
        PluginRegistry.installedCategories = null;
    }

    /**
     * Holder 用于持有 ConfigManager 单例
     **/
    private static class SingletonHolder {
        /**
         * Class initialization runs once on the first getInstance call, which creates the single
         * instance.
         */
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    /**
     * 获取 ConfigManager 单例
     */
    public static ConfigManager getInstance() {
        return ConfigManager.SingletonHolder.INSTANCE;
    }
}
