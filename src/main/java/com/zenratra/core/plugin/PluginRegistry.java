/*
 * Holds the plugin's global state in static fields and builds server URLs from a domain.
 * setDomainRules parses weighted rules into two parallel arrays, and getGeoUrl draws one of them
 * by weight. getUrl and getGeoUrl expand $DM$ against the static domain field, while getConfigUrl,
 * getAppInfoUrl and buildUrl take the domain as an argument. Query values are URI-encoded, and a
 * null value is sent empty.
 */
package com.zenratra.core.plugin;

import android.net.Uri;

import com.zenratra.utils.LocaleUtils;

import java.util.List;
import java.util.Map;

/**
 * 插件全局状态：启动参数、远程配置、GEO 与隐私状态，以及服务器地址的拼接。
 * A domain that already names its scheme ("http://127.0.0.1:8080") is used as it is; a bare
 * host gets https.
 */
public class PluginRegistry {
    /** Domain rule of the self-ad resources; $DM$ stands for the domain. */
    public static final String RES_BASE = "res.$DM$";

    public static String appKey;
    public static String domain;
    public static String accountToken;
    public static String geoCountry;
    public static String ip;
    public static String ipFeature;
    public static String language;
    public static String pubId;
    public static String appId;
    public static String lastAppVersion;
    public static String category;
    public static String serversUrl;
    public static String pubAccount;
    public static String appFeature;
    public static String icon;
    public static String adjustPurchaseToken;
    public static String adjustSkuToken;
    public static String cachePath;
    public static String installedCategoryTags;
    public static String installedTags;
    public static String installedCategories;
    public static String installedAges;
    public static String userSex;
    public static String host;
    public static String userType;
    public static String zenratraId;

    /** 1 EU, 0 not EU, -1 unknown. */
    public static int isEu = -1;
    /** The user's age, set by PluginAgent.setAge. */
    public static int userAge = 20;
    /** -1 until PluginAgent.setPolicyResult: then 1 agreed, 0 refused. */
    public static int policyState = -1;
    public static boolean agreePolicy;
    public static boolean confirmGdpr;
    public static boolean gdprCheckEnabled = true;
    public static int sysLogCtrl;

    // intervals in seconds
    public static int startInterval;
    /**
     * 4 * 60 * 60 = 14400 seconds, which is four hours.
     */
    public static int onResumeInterval = 4 * 60 * 60;
    public static int geoInterval;
    public static int pushUpdateInterval;
    public static boolean pushUpdated;

    public static long totalMemory;
    public static long firstStartTime;
    public static long startTime;
    public static boolean configLoaded;

    public static List<String> installedPackages;
    public static Map<String, String> channelAdnet;
    public static List<Condition> conditions;
    public static Map<String, PluginInfo> plugins;
    public static AliyunLogConfig aliyunLogConfig;

    /**
     * Parallel to ruleWeights: index i of each array holds one rule and its weight. Both start
     * empty, so getGeoUrl returns null until setDomainRules has been called.
     */
    private static String[] domainRules = new String[0];
    private static int[] ruleWeights = new int[0];

    /**
     * Rules "host/path:weight,..." where $DM$ stands for the domain, e.g. "geo.$DM$/g:50".
     */
    public static void setDomainRules(String rules) {
        String[] items = rules.split(",");
        domainRules = new String[items.length];
        ruleWeights = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // The last colon splits off the weight. An item with no colon gets weight 1, and an
            // unparsable weight gets 0, which keeps that rule out of the draw while any other
            // weight is positive.
            int colon = items[i].lastIndexOf(':');
            domainRules[i] = colon < 0 ? items[i].trim() : items[i].substring(0, colon).trim();
            try {
                ruleWeights[i] = colon < 0 ? 1 : Integer.parseInt(items[i].substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                ruleWeights[i] = 0;
            }
        }
    }

    /**
     * A domain rule picked by weight, as an absolute URL.
     */
    public static String getGeoUrl() {
        // Draws a number below the weight sum and walks the rules, subtracting each weight until
        // the result goes negative. With "geo.$DM$/g:50,alt.$DM$/a:30" the sum is 80. A draw of 60
        // leaves 10 after the first rule and -20 after the second, so the second rule is chosen.
        // When all weights are 0 the draw is 0, nothing goes negative, and the first rule is used.
        int total = 0;
        for (int weight : ruleWeights) {
            total += weight;
        }
        int draw = LocaleUtils.random(total);
        for (int i = 0; i < ruleWeights.length; i++) {
            draw -= ruleWeights[i];
            if (draw < 0) {
                return resolve(domainRules[i]);
            }
        }
        return domainRules.length > 0 ? resolve(domainRules[0]) : null;
    }

    public static String getConfigUrl(String domain, String appKey, String geo, String lang) {
        return base(domain) + "/cfg?" + query(appKey, geo, lang);
    }

    public static String getAppInfoUrl(String domain, String appKey, String geo, String lang) {
        return base(domain) + "/appinfo?" + query(appKey, geo, lang);
    }

    /**
     * A path relative to the domain as an absolute URL; absolute URLs stay as they are.
     */
    public static String buildUrl(String domain, String path) {
        return path.contains("://") ? path : base(domain) + "/" + trimSlash(path);
    }

    /**
     * A path relative to a domain rule such as RES_BASE as an absolute URL.
     */
    public static String getUrl(String base, String path) {
        return path == null || path.contains("://") ? path : resolve(base) + "/" + trimSlash(path);
    }

    private static String resolve(String rule) {
        int at = rule.indexOf("$DM$");
        if (at >= 0 && domain.contains("://")) {
            return domain + rule.substring(at + 4);
        }
        return base(rule.replace("$DM$", domain));
    }

    private static String base(String domain) {
        return domain.contains("://") ? domain : "https://" + domain;
    }

    private static String trimSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static String query(String appKey, String geo, String lang) {
        return "appkey=" + encode(appKey) + "&geo=" + encode(geo) + "&lang=" + encode(lang);
    }

    /**
     * Uri.encode escapes reserved characters, so a value containing & or = cannot split the query.
     */
    private static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }
}
