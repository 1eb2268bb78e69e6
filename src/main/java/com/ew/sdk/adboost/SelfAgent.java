/*
 * Static entry point that the host app calls from its activity lifecycle and its own screens to
 * run self-promoted ads. The first onCreate does one-time setup for the process: the install
 * referrer lookup, the stored push choice, task data and a package receiver. onResume and
 * onDestroy forward later lifecycle events. Offer, push, task and native lookups first pass
 * through adCtrl, which refuses ads when the device is offline or AdControl blocks them, and only
 * then ask DataAdapter or the matching ad singleton. Settings are kept as static fields on
 * SelfConstant, where the rest of the SDK reads them.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.adboost.listener.IconClickListener;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.receiver.PackageReceiver;
import com.ew.sdk.adboost.utils.EventUtils;
import com.ew.sdk.adboost.utils.TaskUtils;
import com.zenratra.analytics.ReferrerTracker;
import com.zenratra.core.identity.AdControl;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.TaskActiveListener;
import com.zenratra.utils.ClassUtils;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfAgent {
    /**
     * Set on the first onCreate call and never reset, so the one-time setup runs once per process
     * even when several activities call onCreate.
     */
    private static boolean isInit = false;
    private static PackageReceiver packageReceiver;
    public static TaskActiveListener activeListener;


    public static void onCreate(Activity activity) {
        if (!isInit) {
            // isInit is set before the prefs check, so when prefs is null the setup is skipped for
            // the rest of the process instead of being retried, and this first call also returns
            // before IconManager.onCreate.
            isInit = true;
            if (CoreInitializer.prefs == null) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("AppStart.cache is null -> return!");
                }
                return;
            }
            try {
                // Wrapped so that a failure to build or connect the referrer client does not stop
                // the rest of the setup.
                installReferrer(activity);
            } catch (Exception e) {
                DebugLog.error(e);
            }

            CoreInitializer.prefs.put("last_app_start_time", System.currentTimeMillis());
            // app_push_enable holds 1 for enabled and 2 for disabled, as written by setPushEnable;
            // any value of 0 or less leaves SelfConstant.pushEnable as it is.
            int pushFlag = CoreInitializer.prefs.getInt("app_push_enable");
            if (pushFlag > 0) {
                SelfConstant.pushEnable = (pushFlag == 1);
            }

            Intent intent = activity.getIntent();
            if (intent != null) {
                // Records whether the launching intent came from a push notification click;
                // onResume reads the same extra again to log the push event.
                SelfConstant.hasPushInterstitial = intent.getBooleanExtra("push_intent_click", false);
                DebugLog.log("from notify = " + SelfConstant.hasPushInterstitial);
            }

            TaskUtils.initTaskData();

            try {
                // The analytics agent is optional, and SelfConstant.hasDataAgent decides whether
                // the adapters send show and click events.
                if (ClassUtils.hasClass("com.zenratra.analytics.AnalyticsAgent")) {
                    SelfConstant.hasDataAgent = true;
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }

            // Registered with the application context from CoreInitializer rather than the
            // activity, so it is not tied to this activity's lifetime.
            packageReceiver = new PackageReceiver(CoreInitializer.app);
            packageReceiver.register();
        }

        IconManager.getInstance().onCreate(activity);
    }


    public static void initData(Context context) {
        AdConfig.initFromJson();
    }

    public static void onResume(Activity act) {
        // Re-checks task rewards on every resume, with no listener to notify.
        TaskUtils.checkTask(null);

        Intent intent = act.getIntent();
        if (intent != null) {
            boolean fromNotify = intent.getBooleanExtra("push_intent_click", false);
            long pushTime = intent.getLongExtra("push_time", 0);

            // Logs push event 2 once per push: push_time remembers the last intent timestamp, so a
            // resume with the same intent or with no push_time (0) logs nothing. Example: a first
            // resume with push_time 1000 logs and stores 1000, and a later resume with 1000 is
            // skipped.
            if (fromNotify && (pushTime != 0) && push_time != pushTime) {
                DebugLog.log("pushEvent: 2222222222");
                EventUtils.eventPush(2);
                push_time = pushTime;
            }
        }
    }

    public static void onDestroy(Activity activity) {
        IconManager.getInstance().onDestroy(activity);
    }

    public static void setTaskActivedListener(TaskActiveListener taskActivedListener) {
        activeListener = taskActivedListener;
    }

    /**
     * Shows the offer only when hasOffer(coins) passes; exceptions from the offer singleton are
     * logged, not thrown to the caller.
     */
    public static void showOffer(int coins) {
        try {
            if (!hasOffer(coins)) {
                DebugLog.log("task !hasOffer");
                return;
            }
            OfferAd.getInstance().show(coins);
        } catch (Exception e) {
            DebugLog.error("showOffer error", e);
        }
    }

    public static boolean hasOffer() {
        return hasOffer(0);
    }

    /**
     * adCtrl returns true when ads must not be served, so an offline or blocked state answers
     * false before OfferAd is asked.
     */
    public static boolean hasOffer(int coins) {
        if (adCtrl("offer", null)) {
            return false;
        }
        return OfferAd.getInstance().hasOffer(coins);
    }

    /**
     * More ads skip adCtrl; only MoreAd.hasMore decides whether they show.
     */
    public static void showMore() {
        try {
            if (hasMore()) {
                MoreAd.getInstance().show();
            }
        } catch (Exception e) {
            DebugLog.error("showMore error", e);
        }
    }

    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    public static void showPush(Context context) {
        try {
            if (!hasPush()) {
                return;
            }
            PushAd.getInstance().showOptPush(context);
        } catch (Exception e) {
            DebugLog.error("showPush error", e);
        }
    }

    private static boolean hasPush() {
        if (adCtrl("push", null)) {
            return false;
        }
        return DataAdapter.hasAdDataByType("push");
    }

    /**
     * Follow tasks and feature tasks share the offer control type, so blocking offers also hides
     * tasks.
     */
    public static boolean hasFollowTask() {
        return !adCtrl("offer", null) && DataAdapter.hasFollowTask();
    }

    public static boolean hasTask(String feature) {
        return !adCtrl("offer", null) && DataAdapter.hasTask(feature);
    }

    public static void clickTask(String feature, int coins) {
        DataAdapter.clickTask(feature, coins);
    }

    /**
     * Returns null when native ads are blocked or offline. Otherwise it returns a new
     * NativeAdData, even when DataAdapter has no next ad and null is passed to setSelfAdData.
     */
    public static NativeAdData getNativeAdData(String page) {
        if (adCtrl("native", page)) {
            return null;
        }
        SelfAdData nativeAdData = DataAdapter.getNextSelfAdData("native");
        NativeAdData data = new NativeAdData();
        data.setSelfAdData(nativeAdData, "native");
        return data;
    }

    public static NativeAdData getNativeAdData() {
        return getNativeAdData(null);
    }

    /**
     * Tells two empty cases apart: null when selfnative is blocked or offline, and an empty list
     * when DataAdapter returns no data.
     */
    public static List<NativeAdData> getSelfNativeAdData(String page, int pid) {
        if (adCtrl("selfnative", page)) {
            return null;
        }
        List<SelfAdData> selfAdData = DataAdapter.getNextSelfNativeData(page, pid);
        List<NativeAdData> nativeAdDatas = new ArrayList<>();
        if (selfAdData != null) {
            for (SelfAdData data : selfAdData) {
                NativeAdData nativeAdData = new NativeAdData();
                nativeAdData.setSelfAdData(data, "selfnative");
                nativeAdDatas.add(nativeAdData);
            }
        }
        return nativeAdDatas;
    }


    /**
     * Returns true to mean the type must not be served. The network check comes first, then
     * AdControl for the type and page; page is passed through as given and may be null.
     */
    private static boolean adCtrl(String type, String page) {
        if (!DeviceUtils.isConnected(CoreInitializer.app)) {
            DebugLog.log(type + " page=" + page + " net connection is disabled");
            return true;
        }

        if (AdControl.isBlocked(type, page, null)) {
            return true;
        }

        return false;
    }

    public static void setOfferNotShowCoins() {
        SelfConstant.showCoins = false;
    }

    public static float getCoinCurrency() {
        return SelfConstant.exchange;
    }

    public static void setCoinCurrency(float currency) {
        SelfConstant.exchange = currency;
    }

    public static void setPushEnable(boolean enabled) {
        SelfConstant.pushEnable = enabled;
        // Persists 1 or 2 rather than a boolean, so that onCreate can treat only values above 0 as
        // a stored choice.
        CoreInitializer.prefs.put("app_push_enable", enabled ? 1 : 2);
    }

    public static void setCoinUnit(String unit) {
        SelfConstant.currencyUnit = unit;
    }

    public static String getOnlineParam(String key) {
        return AdConfig.getInstance().getAppParams(key);
    }

    public static boolean getCheckCtrl() {
        return getCheckCtrl("check_ctrl");
    }

    public static boolean getCheckCtrl(String flag) {
        return AdControl.checkCtrl(flag);
    }

    public static boolean getCheckResult() {
        return AdControl.checkResult();
    }

    public static void exeActiveTaskReward(TaskActiveListener listener) {
        TaskUtils.checkTask(listener);
    }

    public static void exeActiveTaskReward() {
        TaskUtils.checkTask(null);
    }

    public static void hideIcon(final Activity activity) {
        // Icon work is posted to the UI thread, because Android views must be changed on the
        // thread that created them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IconManager.getInstance().hideIcon();
                } catch (Exception e) {
                    DebugLog.error("hideIcon error", e);
                }
            }
        });
    }

    public static void showIcon(final Activity activity, final int width, final int height, final int x, final int y, final IconClickListener listener) {
        try {
            if (!hasIcon()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IconManager.getInstance().showIcon(activity, width, height, x, y, listener);
                }
            });
        } catch (Exception e) {
            DebugLog.error("showIcon error", e);
        }
    }

    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    public static void iconClick() {
        try {
            IconAdView.adClick();
        } catch (Exception e) {
            DebugLog.error("iconClick error", e);
        }
    }

    /**
     * Does nothing while the exit dialog is up.
     */
    public static void showExit(final Activity activity, final ExitListener listener) {
        DebugLog.log("hasShowExit=" + ExitAd.getInstance().hasShowExit);
        // hasShowExit is read on the caller's thread, before anything is posted.
        if (ExitAd.getInstance().hasShowExit) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A finishing activity has nowhere to show the dialog, so the listener is told
                    // to exit straight away.
                    if (activity == null || activity.isFinishing()) {
                        if (listener != null) {
                            listener.onExit();
                        }
                        return;
                    }
                    // The listener is set before show, so the shown dialog uses this call's
                    // listener.
                    ExitAd.getInstance().setAdListener(listener);
                    ExitAd.getInstance().show();
                } catch (Exception e) {
                    DebugLog.error("showExit error", e);
                }
            }
        });
    }

    /**
     * Timestamp of the last push intent logged by onResume; 0 means none has been logged yet.
     */
    private static long push_time = 0;

    private static void installReferrer(final Context context) {
        // The flag is written only after a referrer is tracked, so a non-OK response or a
        // RemoteException leaves it false and the lookup runs again on the next process start.
        if (CoreInitializer.prefs.getBoolean("install_referrer")) {
            return;
        }
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    // Connection established.
                    try {
                        String referrer = client.getInstallReferrer().getInstallReferrer();
                        HashMap<String, String> referrerMap = new HashMap<>();
                        // Parses the referrer as a query string: it splits on & into pairs and on
                        // = into key and value, keeping only pairs with exactly two parts.
                        // Example: utm_source=x&utm_medium=y gives {utm_source=x, utm_medium=y},
                        // while a=b=c splits into three parts and is dropped.
                        String[] pairs = referrer.split("&");
                        for (String pair : pairs) {
                            String[] keyValue = pair.split("=");
                            if (keyValue.length == 2) {
                                referrerMap.put(keyValue[0], keyValue[1]);
                            }
                        }
                        // If nothing parsed, the same split is retried on the encoded separators
                        // %26 and %3D, and the values stay encoded. Example:
                        // utm_source%3Dx%26utm_medium%3Dy first yields one piece with no =, so the
                        // map is empty, and the second pass gives {utm_source=x, utm_medium=y}.
                        if (referrerMap.size() == 0) {
                            String[] encodedPairs = referrer.split("%26");
                            for (String pair : encodedPairs) {
                                String[] keyValue = pair.split("%3D");
                                if (keyValue.length == 2) {
                                    referrerMap.put(keyValue[0], keyValue[1]);
                                }
                            }
                        }
                        // Keys missing from the referrer are passed as null.
                        ReferrerTracker.track(referrerMap.get("utm_source"),
                                referrerMap.get("utm_medium"),
                                referrerMap.get("utm_term"),
                                referrerMap.get("utm_content"),
                                referrerMap.get("utm_campaign"));
                        CoreInitializer.prefs.put("install_referrer", true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Ended on every answer, so a failed read does not keep the service bound.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

}
