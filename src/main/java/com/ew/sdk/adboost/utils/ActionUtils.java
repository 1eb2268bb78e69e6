/*
 * Turns a self-promoted ad into an Android Intent and launches it. gotoAction first records the ad
 * as a task through TaskUtils, then getIntent picks a target by task type and action: a store app
 * for market, a browser or the in-app AdActivity for browse and webview, a social app or its web
 * page for follow. Every URL passes through formatUrl, which appends Play Store referrer data and
 * fills placeholders. When no intent results, or starting it throws, the ad's weburl is opened
 * instead.
 */
package com.ew.sdk.adboost.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfMarketInfo;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginInfo;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;
import com.zenratra.utils.DeviceUtils;

public final class ActionUtils {

    /**
     * Picks the next ad for placement adFrom and launches it from the application context as an
     * interstitial; nothing happens when no ad is available.
     */
    public static void gotoAction(String adFrom) {
        SelfAdData ad = DataAdapter.getNextSelfAdData(adFrom);
        if (ad != null) {
            gotoAction(CoreInitializer.app, ad, "interstitial");
        }
    }

    /**
     * 替换 Url 上的参数.
     *
     * @param url  原Url.
     * @return 格式化后的 Url.
     */
    private static String formatUrl(String url, SelfAdData data, String adType) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // Adds attribution only to Play Store links that lack one, e.g. host package
                // com.a, adType banner and campaign c append
                // &referrer=utm_source%3Dcom.a%26utm_content%3Dbanner%26utm_campaign%3Dc.
                if (url.contains("play.google.com") && !url.contains("referrer=utm_source")) {
                    url += "&referrer=utm_source%3D" + CoreInitializer.app.getPackageName() + "%26utm_content%3D" + adType + "%26utm_campaign%3D" + DeviceUtils.getCampaign();
                }
                // Placeholders are replaced in order; if one replacement throws, for example
                // because a null pkgname makes String.replace throw NullPointerException, the
                // catch keeps the replacements that already ran.
                url = url.replace("$PKGNAME", data.pkgname);
                url = url.replace("$HostPKGNAME", CoreInitializer.app.getPackageName());
                url = url.replace("$AdType", adType);
                // $ACCOUNT receives the same adType argument, which getFollowIntent sets to the
                // page id or social id.
                url = url.replace("$ACCOUNT", adType);
            } catch (Exception ignored) {
                // 替换失败时保留已替换的部分
            }
        }
        DebugLog.debug("market url==>" + url);
        return url;
    }

    /**
     * 获取下载的 Intent.
     *
     * @return 可正常启动目标 App 的下载 Intent.
     */
    private static Intent getMarketIntent(SelfAdData data) {
        Intent result = null;
        SelfMarketInfo market = data.market;
        if (market != null) {
            PluginInfo marketInfo = null;
            // The main market counts only if it is a registered plugin whose package is installed
            // on the device.
            if (data.market.main != null) {
                PluginInfo info = PluginRegistry.plugins.get(data.market.main);
                if (info != null && ManifestUtils.isAppInstalled(CoreInitializer.app, info.packageName)) {
                    marketInfo = info;
                }
            }
            //如果主渠道没安装，则检测其他渠道是否安装
            if (marketInfo == null && data.market.other != null) {
                // The first installed entry in list order wins.
                for (String marketName : data.market.other) {
                    PluginInfo info = PluginRegistry.plugins.get(marketName);
                    if (info != null && ManifestUtils.isAppInstalled(CoreInitializer.app, info.packageName)) {
                        marketInfo = info;
                        break;
                    }
                }
            }
            if (marketInfo != null) {
                // Setting the package makes the chosen market app handle the link; returning null
                // lets getIntent fall back to weburl.
                result = new Intent(Intent.ACTION_VIEW, Uri.parse(formatUrl(marketInfo.appUrl, data, data.adtype)));
                result.setPackage(marketInfo.packageName);
            }
        }
        return result;
    }

    /**
     * 获取关注的 Intent.
     *
     * @return 可启动关注页面 Intent.
     */
    private static Intent getFollowIntent(SelfAdData data) {
        String packageName = data.feature;
        String userName = data.socialid;
        String pageid = data.pageid;
        // feature names a registered plugin; an unknown feature yields no intent but still records
        // the click time below.
        PluginInfo app = PluginRegistry.plugins.get(packageName);
        Intent intentResult = null;
        if (app != null) {
            try {
                // url stays empty when Facebook is installed but has neither pageid nor socialid,
                // which suppresses the intent.
                String url = "";
                if ("facebook".equals(packageName) && ManifestUtils.isAppInstalled(CoreInitializer.app, app.packageName)) { // 只针对Facebook特殊处理
                    if (!TextUtils.isEmpty(pageid)) { // Facebook有两种类型粉丝页（公共管理页）和好友（个人信息页）
                        url = "fb://page/" + pageid; // Facebook粉丝页
                    } else if (!TextUtils.isEmpty(userName)) {
                        url = "fb://profile/" + userName; // Facebook个人信息页
                    }
                } else if (!ManifestUtils.isAppInstalled(CoreInitializer.app, app.packageName)) {
                    // Other apps, and Facebook when it is not installed, use the web URL if the
                    // app is absent and the app URL if present.
                    url = app.webUrl;
                } else {
                    url = app.appUrl;
                }

                if (!TextUtils.isEmpty(url)) {
                    // The id passed as adType fills the $AdType and $ACCOUNT placeholders; with no
                    // pageid and no socialid no intent is built even when a URL exists.
                    if ("facebook".equals(packageName) && !TextUtils.isEmpty(pageid)) { // 先判断FB 粉丝页，如果粉丝页不为空则启动粉丝页。
                        intentResult = new Intent(Intent.ACTION_VIEW, Uri.parse(formatUrl(url, data, pageid)));
                    } else if (!TextUtils.isEmpty(userName)) { // 否则socialid不为空则启动个人信息页，或其他App启动方式同样如此。
                        intentResult = new Intent(Intent.ACTION_VIEW, Uri.parse(formatUrl(url, data, userName)));
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        // The click time is stored in seconds keyed by feature, whether or not an intent was
        // built.
        if (!TextUtils.isEmpty(packageName)) {
            CoreInitializer.prefs.putLong("last_click_time_" + packageName, System.currentTimeMillis() / 1000);
        }
        return intentResult;
    }

    /**
     * 打开跳转url
     */
    public static void gotoAction(Context context, SelfAdData data, String adType) {
        try {
            // The task is recorded before the intent is resolved, so it is tracked even if
            // launching fails.
            TaskUtils.addTaskData(data, adType);
            Intent intent = getIntent(context, data);
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception in the main path opens weburl directly in a new task; failures here
            // are only logged.
            try {
                String url = data.weburl;
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formatUrl(url, data, data.adtype)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception ex) {
                DebugLog.logError("gotoAction error ", e);
            }
        }
    }

    public static Intent getIntent(Context context, SelfAdData data) {
        Intent intent = null;
        if (data == null) {
            return intent;
        }
        // Only install and follow task types build a specific intent; any other tasktype goes
        // straight to the weburl fallback.
        if ("install".equals(data.tasktype)) {
            // 根据动作类型跳转
            switch (data.action) {
                case "market":
                    intent = getMarketIntent(data);
                    break;
                case "browse":
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formatUrl(data.weburl, data, data.adtype)));
                    break;
                case "webview":
                    // webview opens the URL inside AdActivity in browser mode, passing it as a Uri
                    // extra.
                    intent = new Intent(context, AdActivity.class);
                    intent.putExtra(AdActivity.VIEW_TYPE, AdActivity.BROWSER);
                    intent.putExtra(AdActivity.URL, Uri.parse(formatUrl(data.weburl, data, data.adtype)));
                    break;
                // more and offer show SDK screens directly and return null, skipping the weburl
                // fallback.
                case "more":
                    SelfAgent.showMore();
                    return null;
                case "offer":
                    SelfAgent.showOffer(0);
                    return null;
            }
        } else if ("follow".equals(data.tasktype)) {
            intent = getFollowIntent(data);
        }

        // Unmatched actions, a market with no installed store, or an unbuildable follow intent all
        // end here when weburl is set.
        if (intent == null && !TextUtils.isEmpty(data.weburl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formatUrl(data.weburl, data, data.adtype)));
        }

        // NEW_TASK is needed because callers may start the intent from the application context
        // rather than an Activity.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }
}
