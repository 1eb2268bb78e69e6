/*
 * Gives the host app one static entry point that forwards lifecycle, ad, promotion, analytics and
 * policy calls to PluginAgent, NGAdsAgent, SelfAgent and AnalyticsAgent. Each onCreate overload
 * registers an UpdateCallback with PluginAgent, then sets up analytics and the ad agents. When
 * PluginAgent fires that callback, SelfAgent data is loaded through initModulePlus and
 * InitCallback.onEnd runs while the static initialized flag is still false. The three static
 * fields are shared by all overloads, so the order of setInitCallback and the onCreate calls
 * decides which callbacks fire. onLoadAds chooses between showing the age policy and starting ad
 * data, using manifest metadata and cached prefs.
 */
package com.ew.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.NGAdsAgent;
import com.zenratra.analytics.AnalyticsAgent;
import com.zenratra.analytics.utils.YiException;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginAgent;
import com.zenratra.core.plugin.UpdateCallback;
import com.zenratra.utils.DebugLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SDKAgent {
    public static final int SHOW_NONE = 0;
    public static final int SHOW_BEFORE = 1;
    public static final int SHOW_AFTER = 2;

    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_OFFER = "offer";
    public static final String TYPE_TASK = "task";
    public static final String TYPE_GIFT = "gift";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_MORE = "more";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_PLAYICON = "playicon";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_AUTODOWN = "autodown";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_SELFNATIVE = "selfnative";

    public static final String PAGE_HOME = "home";
    public static final String PAGE_PAUSE = "pause";
    public static final String PAGE_LOADING = "loading";
    public static final String PAGE_EXIT = "exit";
    public static final String PAGE_GIFT = "gift";
    public static final String PAGE_SUCCESS = "success";
    public static final String PAGE_FAIL = "failed";
    public static final String PAGE_MAIN = "main";
    public static final String PAGE_SWITCHIN = "switchin";
    public static final String PAGE_APPOUT = "appout";

    /**
     * TASK_ALL is the task type that the no-argument showOffer and hasOffer pass to SelfAgent.
     */
    public static final int TASK_ALL = 0;
    public static final int TASK_INSTALL = 1;
    public static final int TASK_FOLLOW = 2;

    /**
     * Set to true at the end of every UpdateCallback.onCall and never cleared here. Only while it
     * is false do onStart and onEnd fire, so each fires at most once per process, however many
     * times onCreate or onCall run.
     */
    static boolean initialized;
    /**
     * Set only by onCreate(activity, 2). From then on, each update callback registered by the int
     * overload also runs initModulePlus and NGAdsAgent.initData. Nothing in this class resets it.
     */
    static boolean initPending;
    /**
     * Read by the one-argument and int overloads. The two-argument overload uses its own parameter
     * of the same name, so a value set through setInitCallback is ignored there.
     */
    static InitCallback initCallback;

    /**
     * onStart runs before PluginAgent.onCreate, so a caller always sees start before any update
     * callback can report the end.
     */
    public static void onCreate(Activity activity) {
        DebugLog.trace("onCreate");
		if (!initialized && initCallback != null) {
			initCallback.onStart();
		}
        // Whenever PluginAgent calls onCall, SelfAgent data is reloaded; onEnd fires only on the
        // first call because initialized is set afterwards. Moving the assignment above the onEnd
        // check would suppress onEnd entirely.
        PluginAgent.onCreate(activity, new UpdateCallback() {
            @Override
            public void onCall() {
				if (DebugLog.isEnabled()) DebugLog.log("call update data");
				initModulePlus();
				if (!initialized) {
					if (initCallback != null) {
						initCallback.onEnd();
					}
				}
				initialized = true;
            }
        });

        // With a null activity, analytics falls back to the application held by CoreInitializer,
        // so this overload can run before any Activity exists.
        if (activity != null) {
            AnalyticsAgent.init(activity.getApplication());
        } else {
            AnalyticsAgent.init(CoreInitializer.app);
        }

        // In this overload NGAdsAgent.onCreate runs before SelfAgent.onCreate; the other two
        // overloads call SelfAgent first.
        NGAdsAgent.onCreateViewAd(activity);
        NGAdsAgent.onCreate(activity);
        SelfAgent.onCreate(activity);
        AnalyticsAgent.onCreate(activity);
    }

    /**
     * Behaves like the one-argument overload, but onStart and onEnd go to the passed callback
     * instead of the static field. Passing null skips both.
     */
    public static void onCreate(Activity activity, final InitCallback initCallback) {
        if (!initialized && initCallback != null) initCallback.onStart();
        DebugLog.trace("onCreate");
        PluginAgent.onCreate(activity, new UpdateCallback() {
            @Override
            public void onCall() {
                if (DebugLog.isEnabled()) DebugLog.log("call update data");
                initModulePlus();

                if (!initialized) {
                    if (initCallback != null) {
                        initCallback.onEnd();
                    }
                }
                initialized = true;
            }
        });
        if (activity != null) {
            AnalyticsAgent.init(activity.getApplication());
        } else {
            AnalyticsAgent.init(CoreInitializer.app);
        }
        NGAdsAgent.onCreateViewAd(activity);
        SelfAgent.onCreate(activity);
        NGAdsAgent.onCreate(activity);
        AnalyticsAgent.onCreate(activity);
    }

    /**
     * initModel 2 returns before registering with PluginAgent, setting up analytics or creating ad
     * views. If initialization already finished, it loads SelfAgent and ad data at once. Otherwise
     * initPending makes a later update callback do it. Example: onCreate(a, 1) and then
     * onCreate(a, 2) loads the data in the second call. onCreate(a, 2) and then onCreate(a, 1)
     * loads it when PluginAgent first fires onCall.
     */
    public static void onCreate(Activity activity, int initModel) {
        // 2: initialisation deferred until the policy step is done
        if (initModel == 2) {
            initPending = true;
            if (initialized) {
                initModulePlus();
                NGAdsAgent.initData(CoreInitializer.app);
            }
            return;
        }

        if (!initialized && initCallback != null) initCallback.onStart();

        DebugLog.trace("onCreate");
        PluginAgent.onCreate(activity, new UpdateCallback() {
            @Override
            public void onCall() {
                if (DebugLog.isEnabled()) DebugLog.log("call update data");
                // Unlike the other overloads, onEnd fires here before any data load, and
                // initModulePlus runs only when initPending is set.
                if (!initialized) {
                    if (initCallback != null) {
                        initCallback.onEnd();
                    }
                }

                if (initPending) {
                    initModulePlus();
                    NGAdsAgent.initData(CoreInitializer.app);
                }
                initialized = true;
            }
        });
        if (activity != null) {
            AnalyticsAgent.init(activity.getApplication());
        } else {
            AnalyticsAgent.init(CoreInitializer.app);
        }
        NGAdsAgent.onCreateViewAd(activity);
        SelfAgent.onCreate(activity);
        NGAdsAgent.onCreate(activity);
        AnalyticsAgent.onCreate(activity);
    }

    /**
     * Becomes true only after PluginAgent has invoked an update callback, not when onCreate
     * returns.
     */
    public static boolean isInitialized() {
        return initialized;
    }

	/**
	 * Must be called before onCreate for onStart to fire, because onCreate checks the field right
	 * away.
	 */
	public static void setInitCallback(InitCallback callback) {
		initCallback = callback;
	}

    /**
     * Loads only SelfAgent data. Ad data is started separately through NGAdsAgent.initData, in the
     * int overload and in onLoadAds.
     */
    public static void initModulePlus() {
        SelfAgent.initData(CoreInitializer.app);
    }


    /**
     * Resumes PluginAgent first, then SelfAgent, the ad agent and analytics.
     */
    public static void onResume(Activity activity) {
        DebugLog.trace("onResume");
        PluginAgent.onResume(activity);

        SelfAgent.onResume(activity);

        NGAdsAgent.onResume(activity);

        AnalyticsAgent.onResume(activity);
    }

    /**
     * Only PluginAgent, the ad agent and analytics are paused; SelfAgent gets no pause call here.
     */
    public static void onPause(Activity activity) {
        PluginAgent.onPause(activity);
        NGAdsAgent.onPause(activity);

        AnalyticsAgent.onPause(activity);
    }

    /**
     * Analytics receives no destroy call here; its exit is recorded by exit(Context).
     */
    public static void onDestroy(Activity activity) {
        PluginAgent.onDestroy(activity);
        SelfAgent.onDestroy(activity);

        NGAdsAgent.onDestroy(activity);
    }

    public static boolean canBackPressed() {
        return NGAdsAgent.canBackPressed();
    }

    /**
     * Only the exact string "1" turns the flag on; null returns at once and any other value only
     * logs. The assignment is posted to PluginAgent.handler, so it runs later on that handler's
     * thread rather than before this method returns. No path here sets the flag back to false.
     */
    public static void reFacebookBanner(String reFBBanner) {
        if (reFBBanner == null) return;
        if ("1".equals(reFBBanner)) {
            PluginAgent.handler.post(new Runnable() {
                @Override
                public void run() {
                    Constant.reFBBannerMinutes = true;
                }
            });
        } else if (DebugLog.isEnabled()) {
            DebugLog.log("FacebookBanner reload is closed");
        }
    }

    /**
     * Delegates to the two-argument form with type 0.
     */
    public static void showInterstitial(String page) {
        if (DebugLog.isEnabled()) DebugLog.trace("showInterstitial");
        if (DebugLog.isEnabled()) DebugLog.log("showInterstitial page=" + page);
        SDKAgent.showInterstitial(page, 0);
    }

    /**
     * type is only logged; NGAdsAgent receives just the page.
     */
    public static void showInterstitial(String page, int type) {
        if (DebugLog.isEnabled()) DebugLog.trace("showInterstitial");
        if (DebugLog.isEnabled()) DebugLog.log("showInterstitial page==>" + page + ",type==>" + type);
        NGAdsAgent.showInterstitial(page);
    }

    public static boolean hasInterstitial(String page) {
        if (DebugLog.isEnabled()) DebugLog.trace("hasInterstitial");
        if (DebugLog.isEnabled()) DebugLog.log("hasInterstitial page=" + page);
        if (DebugLog.isEnabled()) DebugLog.log("page=" + page);
        return NGAdsAgent.hasInterstitial(page);
    }



    public static void showVideo(String page) {
        if (DebugLog.isEnabled()) DebugLog.trace("showVideo");
        if (DebugLog.isEnabled()) DebugLog.log("showVideo page=" + page);
        NGAdsAgent.showVideo(page);
    }

    public static boolean hasVideo(String page) {
        if (DebugLog.isEnabled()) DebugLog.trace("hasVideo");
        if (DebugLog.isEnabled()) DebugLog.log("hasVideo page=" + page);
        return NGAdsAgent.hasVideo(page);
    }

    /**
     * The debug log prints gravity under "x=" and margin under "y=", which matters when matching
     * log output to arguments.
     */
    public static void showNative(Activity activity, int width, int height, int gravity, int margin, String page) {
        if (DebugLog.isEnabled()) {
            DebugLog.trace("showNative");
            DebugLog.log("width=" + width);
            DebugLog.log("height=" + height);
            DebugLog.log("x=" + gravity);
            DebugLog.log("y=" + margin);
            DebugLog.log("showNative page=" + page);
        }
        NGAdsAgent.showNative(activity, width, height, gravity, margin, page);
    }

    /**
     * The native ad is placed inside the given parent, and showType and page are passed through
     * unchanged.
     */
    public static void showNative(ViewGroup parent, int showType, String page) {
        if (DebugLog.isEnabled()) {
            DebugLog.trace("showNative");
            DebugLog.log("showNative type=" + showType + "; page=" + page);
        }
        NGAdsAgent.showNative(parent, showType, page);
    }

    public static void hideNative(Activity activity) {
        DebugLog.trace("hideNative");
        NGAdsAgent.hideNative();
    }


    public static void hideInterstitial(Activity activity) {
        DebugLog.trace("hideInterstitial");
        NGAdsAgent.hideInterstitial();
    }


    public static boolean hasNative(int showType, String page) {
        if (DebugLog.isEnabled()) {
            DebugLog.trace("hasNative");
            DebugLog.log("type=" + showType);
            DebugLog.log("hasNative page=" + page);
        }
        return NGAdsAgent.hasNative(showType, page);
    }

    public static boolean hasNative(String page) {
        if (DebugLog.isEnabled()) {
            DebugLog.trace("hasNative");
            DebugLog.log("hasNative page=" + page);
        }
        return NGAdsAgent.hasNative(page);
    }

    /**
     * Forwards the activity and gravity only. The other overloads add a width weight or omit
     * gravity, leaving placement to NGAdsAgent.
     */
    public static void showBanner(Activity activity, int gravity) {
        if (DebugLog.isEnabled()) DebugLog.trace("showBanner");
        if (DebugLog.isEnabled()) DebugLog.log("showBanner gravity==>" + gravity);
        NGAdsAgent.showBanner(activity, gravity);
    }

    /**
     * bannerWidthWeight is forwarded as is and is not logged.
     */
    public static void showBanner(Activity activity, int gravity, float bannerWidthWeight) {
        if (DebugLog.isEnabled()) DebugLog.trace("showBanner");
        if (DebugLog.isEnabled()) DebugLog.log("showBanner gravity==>" + gravity);
        NGAdsAgent.showBanner(activity, gravity, bannerWidthWeight);
    }

    public static void showBanner(Activity activity) {
        DebugLog.trace("showBanner");
        NGAdsAgent.showBanner(activity);
    }

    public static boolean hasBanner(String page) {
        if (DebugLog.isEnabled()) DebugLog.trace("hasBanner");
        if (DebugLog.isEnabled()) DebugLog.log("hasBanner page=" + page);
        return NGAdsAgent.hasBanner(page);
    }

    public static void hideBanner(Activity activity) {
        NGAdsAgent.hideBanner(activity);
    }

    /**
     * The exit flow is handled by SelfAgent, which receives the listener, not by the ad agent.
     */
    public static void showExit(Activity activity, ExitListener exitListener) {
        DebugLog.trace("showExit");
        SelfAgent.showExit(activity, exitListener);
    }

    public static void hideIcon(Activity activity) {
        DebugLog.trace("hideIcon");
        SelfAgent.hideIcon(activity);
    }

    /**
     * The position and size in pixels-or-units as the caller supplies them, plus the click
     * listener, go straight to SelfAgent.
     */
    public static void showIcon(Activity activity, int width, int height, int x, int y, final IconClickListener listener) {
        if (DebugLog.isEnabled()) {
            DebugLog.trace("showIcon");
            DebugLog.log("showIcon width=" + width + ",height=" + height + ",x=" + x + ",y=" + y);
        }
        SelfAgent.showIcon(activity, width, height, x, y, listener);
    }

    public static boolean hasIcon() {
        DebugLog.trace("hasIcon");
        return SelfAgent.hasIcon();
    }

    public static void iconClick() {
        DebugLog.trace("iconClick");
        SelfAgent.iconClick();
    }

    /**
     * Same as showOffer(TASK_ALL).
     */
    public static void showOffer() {
        showOffer(TASK_ALL);
    }

    public static void showOffer(int tasktype) {
        SelfAgent.showOffer(tasktype);
    }

    /**
     * Traces once here and again inside hasOffer(int) when logging is enabled.
     */
    public static boolean hasOffer() {
        DebugLog.trace("hasOffer");
        return hasOffer(TASK_ALL);
    }

    public static boolean hasOffer(int tasktype) {
        if (DebugLog.isEnabled()) DebugLog.trace("hasOffer");
        if (DebugLog.isEnabled()) DebugLog.log("hasOffer tasktype==>" + tasktype);
        return SelfAgent.hasOffer(tasktype);
    }

    public static void showMore() {
        DebugLog.trace("showMore");
        SelfAgent.showMore();
    }

    public static boolean hasMore() {
        DebugLog.trace("hasMore");
        return SelfAgent.hasMore();
    }

    public static void showPush(Context context) {
        DebugLog.trace("showPush");
        SelfAgent.showPush(context);

    }

    public static boolean hasFollowTask() {
        DebugLog.trace("hasFollowTask");
        return SelfAgent.hasFollowTask();
    }

    public static boolean hasTask(String feature) {
        if (DebugLog.isEnabled()) DebugLog.trace("hasTask");
        if (DebugLog.isEnabled()) DebugLog.log("hasTask feature==>" + feature);
        return SelfAgent.hasTask(feature);
    }

    /**
     * feature and coins are forwarded unchanged to SelfAgent.clickTask.
     */
    public static void clickTask(String feature, int coins) {
        if (DebugLog.isEnabled()) DebugLog.trace("clickTask");
        if (DebugLog.isEnabled()) DebugLog.log("clickTask feature==>" + feature + ",coins==>" + coins);
        SelfAgent.clickTask(feature, coins);
    }

    public static NativeAdData getNativeAdData(String page) {
        if (DebugLog.isEnabled()) DebugLog.trace("getNativeAdData");
        if (DebugLog.isEnabled()) DebugLog.log("getNativeAdData page==>" + page);
        return SelfAgent.getNativeAdData(page);
    }

    public static NativeAdData getNativeAdData() {
        DebugLog.trace("getNativeAdData");
        return SelfAgent.getNativeAdData();
    }

    /**
     * limitnum is passed through as the list limit and appears in the log as size.
     */
    public static List<NativeAdData> getSelfNativeAdData(String entry, int limitnum) {
        if (DebugLog.isEnabled()) DebugLog.trace("getSelfNativeAdData");
        if (DebugLog.isEnabled()) DebugLog.log("getSelfNativeAdData entry==>" + entry + ",size==>" + limitnum);
        return SelfAgent.getSelfNativeAdData(entry, limitnum);
    }

    public static void setOfferNotShowCoins() {
        DebugLog.trace("setOfferNotShowCoins");
        SelfAgent.setOfferNotShowCoins();
    }

    public static float getCoinCurrency() {
        DebugLog.trace("getCoinCurrency");
        return SelfAgent.getCoinCurrency();
    }

    /**
     * The value is forwarded as given; this method does not check it for range, zero or sign.
     */
    public static void setCoinCurrency(float currency) {
        if (DebugLog.isEnabled()) DebugLog.trace("setCoinCurrency");
        if (DebugLog.isEnabled()) DebugLog.log("setCoinCurrency exchange==>" + currency);
        SelfAgent.setCoinCurrency(currency);
    }

    public static void setPushEnable(boolean enable) {
        if (DebugLog.isEnabled()) DebugLog.trace("setPushEnable");
        if (DebugLog.isEnabled()) DebugLog.log("setPushEnable enable==>" + enable);
        SelfAgent.setPushEnable(enable);
    }

    public static void setCoinUnit(String coinUnit) {
        if (DebugLog.isEnabled()) DebugLog.trace("setCoinUnit");
        if (DebugLog.isEnabled()) DebugLog.log("setCoinUnit currencyUnit==>" + coinUnit);
        SelfAgent.setCoinUnit(coinUnit);
    }

    /**
     * Analytics records the exit before BaseApplication.exitApp runs, so the event is logged
     * before the app shuts down.
     */
    public static void exit(Context context) {
        DebugLog.trace("exit");
        AnalyticsAgent.onExit(context);
        BaseApplication.exitApp();
    }

    /**
     * Returns an int code from NGAdsAgent rather than a boolean.
     */
    public static int hasVideoOrTask(String page) {
        if (DebugLog.isEnabled()) DebugLog.trace("hasVideoOrTask");
        if (DebugLog.isEnabled()) DebugLog.log("hasVideoOrTask page==>" + page);
        return NGAdsAgent.hasVideoOrTask(page);
    }

    //设置native广告背景颜色
    public static void setNativeBackgroundColor(int backgroundColor) {
        if (DebugLog.isEnabled()) DebugLog.trace("setNativeBackgroundColor");
        if (DebugLog.isEnabled()) DebugLog.log("setNativeBackgroundColor nativeBackgroundColor==>" + backgroundColor);
        NGAdsAgent.setNativeBackgroundColor(backgroundColor);
    }

    public static void setFacebookTestId(String fbTestId) {
        if (DebugLog.isEnabled()) DebugLog.trace("setFacebookTestId");
        if (DebugLog.isEnabled()) DebugLog.log("setFacebookTestId fbTestId==>" + fbTestId);
        NGAdsAgent.setFacebookTestId(fbTestId);
    }

    public static void setAdmobTestId(String admobTestId) {
        if (DebugLog.isEnabled()) DebugLog.trace("setAdmobTestId");
        if (DebugLog.isEnabled()) DebugLog.log("setAdmobTestId admobTestId==>" + admobTestId);
        NGAdsAgent.setAdmobTestId(admobTestId);
    }

    public static void setUnityZoneId(String unityZoneId) {
        if (DebugLog.isEnabled()) DebugLog.trace("setUntiyZoneId");
        if (DebugLog.isEnabled()) DebugLog.log("setUntiyZoneId untiyZoneID==>" + unityZoneId);
        NGAdsAgent.setUnityRewardedZoneId(unityZoneId);
    }


    public static void setUntiyInterstitialZoneId(String unityInterstitialZoneId) {
        if (DebugLog.isEnabled()) DebugLog.trace("setUntiyInterstitialZoneId");
        if (DebugLog.isEnabled()) DebugLog.log("setUntiyInterstitialZoneId unityInterstitialZoneId==>" + unityInterstitialZoneId);
        NGAdsAgent.setUnityIntersZoneID(unityInterstitialZoneId);
    }


    public static void setLevel(int level) {
        if (DebugLog.isEnabled()) DebugLog.trace("setLevel");
        if (DebugLog.isEnabled()) DebugLog.log("setLevel level==>" + level);
        NGAdsAgent.setLevel(level);
    }

    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        if (DebugLog.isEnabled()) DebugLog.trace("setHomeShowInterstitial");
        if (DebugLog.isEnabled()) DebugLog.log("setHomeShowInterstitial homeShowInterstitial==>" + homeShowInterstitial);
        NGAdsAgent.setHomeShowInterstitial(homeShowInterstitial);
    }

    /**
     * Does nothing when CoreInitializer.app is null. It passes the application context so the
     * setting is not tied to an Activity.
     */
    public static void setGameAnalytics(boolean enable) {
        if (DebugLog.isEnabled()) DebugLog.trace("setGameAnalytics");
        if (DebugLog.isEnabled()) DebugLog.log("setGameAnalytics analytics==>" + enable);
        if (CoreInitializer.app != null) {
            AnalyticsAgent.setEnabled(CoreInitializer.app.getApplicationContext(), enable);
        }
    }

    public static void setMobvistaRewardId(String mobvistaRewardId) {
        if (DebugLog.isEnabled()) DebugLog.trace("setMobvistaRewardId");
        if (DebugLog.isEnabled()) DebugLog.log("setMobvistaRewardId mobvistaRewardID==>" + mobvistaRewardId);
        NGAdsAgent.setMobvistaRewardId(mobvistaRewardId);
    }

    public static void setScreenDirection(int screenDirection) {
        if (DebugLog.isEnabled()) DebugLog.trace("setScreenDirection");
        if (DebugLog.isEnabled()) DebugLog.log("setScreenDirection gravity==>" + screenDirection);
        NGAdsAgent.setScreenDirection(screenDirection);
    }

    public static void setNoActivity(boolean canNoActivity) {
        if (DebugLog.isEnabled()) DebugLog.trace("setNoActivity");
        if (DebugLog.isEnabled()) DebugLog.log("setNoActivity noActivity==>" + canNoActivity);
        NGAdsAgent.setNoActivity(canNoActivity);
    }

    /**
     * Forwards the listener to NGAdsAgent, which receives the ad events.
     */
    public static void setAdListener(AdListener adListener) {
        if (DebugLog.isEnabled()) DebugLog.trace("setAdListener");
        NGAdsAgent.setAdListener(adListener);
    }

    public static boolean getCheckCtrl() {
        if (DebugLog.isEnabled()) DebugLog.trace("getCheckCtrl");
        return SelfAgent.getCheckCtrl();
    }

    public static boolean getCheckCtrl(String key) {
        if (DebugLog.isEnabled()) DebugLog.trace("getCheckCtrl");
        if (DebugLog.isEnabled()) DebugLog.log("getCheckCtrl key==>" + key);
        return SelfAgent.getCheckCtrl(key);
    }

    public static boolean getCheckResult(){
        if (DebugLog.isEnabled()) DebugLog.trace("getCheckResult");
        return SelfAgent.getCheckResult();
    }

    public static void updateGeo() {
        if (DebugLog.isEnabled()) DebugLog.trace("updateGeo");
        PluginAgent.updateGeo();
    }

    public static String getOnlineParam(String key) {
        if (DebugLog.isEnabled()) DebugLog.trace("getOnlineParam");
        if (DebugLog.isEnabled()) DebugLog.log("getOnlineParam key==>" + key);
        return (SelfAgent.getOnlineParam(key));
    }

    public static String getGeo() {
        if (DebugLog.isEnabled()) DebugLog.trace("getGeo");
        return PluginAgent.getGeo();
    }

    public static String getAreaCode() {
        if (DebugLog.isEnabled()) DebugLog.trace("getAreaCode");
        return PluginAgent.getAreaCode();
    }

    public static void setDebug(boolean debug) {
        if (DebugLog.isEnabled()) DebugLog.trace("setDebug");
        if (DebugLog.isEnabled()) DebugLog.log("setDebug isDebug==>" + debug);
        PluginAgent.setDebug(debug);
    }

    public static void exeActiveTaskReward() {
        if (DebugLog.isEnabled()) DebugLog.trace("exeActiveTaskReward");
        SelfAgent.exeActiveTaskReward();
    }

    /**
     * Writes straight to the static SelfAgent.activeListener field, replacing any earlier
     * listener; null clears it.
     */
    public static void setTaskActivedListener(TaskActiveListener activeListener) {
        if (DebugLog.isEnabled()) DebugLog.trace("setTaskActivedListener");
        SelfAgent.activeListener = activeListener;
    }

    public static void setTransparentNavBar(boolean isTranNaviBar) {
        if (DebugLog.isEnabled()) DebugLog.trace("setTransparentNavBar");
        if (DebugLog.isEnabled()) DebugLog.log("setTransparentNavBar transparentNavBar==>" + isTranNaviBar);
        NGAdsAgent.setTransparentNavBar(isTranNaviBar);
    }

    // 全屏接口开关
    public static void setFullScreenCtrl(boolean admobFullscreen) {
        NGAdsAgent.setFullScreenCtrl(admobFullscreen);
    }

    /**
     * Forwards to NGAdsAgent.setIsChildDirected, whereas isChildDirected below only updates
     * Constant and prefs and does not call NGAdsAgent.
     */
    @Deprecated
    public static void isChildFacebook(boolean isChild) {
        NGAdsAgent.setIsChildDirected(isChild);
    }

    /**
     * Sets the in-memory flag first, then stores the value in CoreInitializer.prefs under the key
     * isChildDirected.
     */
    public static void isChildDirected(boolean isChild) {
        if (DebugLog.isEnabled()) DebugLog.log("[isChildDirected] " + isChild);
        Constant.childDirected = isChild;
        CoreInitializer.prefs.putBoolean("isChildDirected", isChild);
    }

    public static void resetAd() {
        if (DebugLog.isEnabled()) DebugLog.trace("resetAd");
        NGAdsAgent.resetAd();
    }

    public static void setVersionCheckEnable(boolean enable) {
        if (DebugLog.isEnabled()) DebugLog.trace("setVersionCheckEnable");
        if (DebugLog.isEnabled()) DebugLog.log("setVersionCheckEnable versionEnable==>" + enable);
        NGAdsAgent.setVersionEnable(enable);
    }

    /**
     * Any YiException from AnalyticsAgent propagates to the caller unchanged.
     */
    public static void trackEvent(String name, ConcurrentHashMap<String, String> map) throws YiException {
        AnalyticsAgent.trackEvent(name, map);
    }

    public static void open2SaveActiveTime(boolean open) {
        AnalyticsAgent.open2SaveActiveTime(open);
    }

    /**
     * The policy and GDPR methods from here on forward directly to PluginAgent and add no state of
     * their own.
     */
    public static void showPolicy() {
        PluginAgent.showPolicy();
    }

    public static void setGDPRListener(GDPRListener gdprListener) {
        PluginAgent.setGDPRListener(gdprListener);
    }

    public static int isEu() {
        return PluginAgent.isEu();
    }

    public static void autoShowPolicy(boolean autoShowDialog) {
        PluginAgent.autoShowPolicy(autoShowDialog);
    }

    public static void setPolicyResult(boolean result) {
        PluginAgent.setPolicyResult(result);
    }

    public static void setAge(int age) {
        PluginAgent.setAge(age);
    }

    /**
     * Decision order: manifest metadata comes first, then the prefs cache. Any non-null
     * SHOW_AGE_POLICY value, even an empty one, starts ad data directly. Otherwise, if no config
     * is cached, the age policy is shown. If a config is cached, coppa_ctrl "1" shows the policy,
     * while any other number or a missing value starts ad data. Example: cached config present
     * with coppa_ctrl "0" leads to initData.
     */
    public static void onLoadAds(Activity activity) {
        // 读取amofest.xml中SHOW_AGE_POLICY字段
        String use_policy_xml = NGAdsAgent.getAppMetaData(activity, "SHOW_AGE_POLICY");
        if (use_policy_xml != null) {
            if (DebugLog.isEnabled())
                DebugLog.log("Android<amofest.xml SHOW_AGE_POLICY is not! showCoppa is false..");
            //如果配置了SHOW_AGE_POLICY，直接初始化广告
            NGAdsAgent.initData(CoreInitializer.app);
            return;
        }

        // When prefs is null, neither the policy nor ad data is started; the method only logs.
        if (CoreInitializer.prefs != null) {
            String lastAdConfig = CoreInitializer.prefs.getString("LAST_AD_CONFIG_DATA");
            if (lastAdConfig == null || lastAdConfig.equals("")) {
                //本地没有缓存配置，直接显示
                NGAdsAgent.showAgePolicy(activity);
            } else {
                //取缓存
                String coppa_ctrl = CoreInitializer.prefs.getString("coppa_ctrl");
                if (coppa_ctrl != null && !coppa_ctrl.equals("")) {
                    // parseInt throws NumberFormatException for non-numeric text such as "abc" or
                    // " 1", and nothing here catches it.
                    int coppaCtrlValue = Integer.parseInt(coppa_ctrl);
                    if (DebugLog.isEnabled())
                        DebugLog.log("coppaCtrl value==" + coppaCtrlValue);
                    //判断返回结果状态
                    if (coppaCtrlValue == 1) {
                        NGAdsAgent.showAgePolicy(activity);
                        if (DebugLog.isEnabled()) DebugLog.log("sdk coppa_ctrl is show coppa..");
                    } else {
                        //如果coppaCtrl为非1，初始化广告
                        if (DebugLog.isEnabled()) DebugLog.log("coppa_ctrl is other..");
                        NGAdsAgent.initData(CoreInitializer.app);
                    }
                } else {
                    if (DebugLog.isEnabled()) DebugLog.log("coppa_ctrl is null..");
                    //coppa_ctrl为空时初始化广告
                    NGAdsAgent.initData(CoreInitializer.app);
                }
            }
        } else {
            if (DebugLog.isEnabled())
                DebugLog.log("sdk onLoadAds AppStart.cache is null..");
        }
    }

    /**
     * Both time getters read their values from AnalyticsAgent and return longs.
     */
    public static long getAppInstallTime() {
        return AnalyticsAgent.getAppInstallTime();
    }

    public static long getAppUseTime() {
        return AnalyticsAgent.getAppUseTime();
    }

    public static void setAdmobMaxRating(String rating) {
        NGAdsAgent.setAdmobMaxRating(rating);
    }

    /**
     * The time comes back through the callback passed to NGAdsAgent, not as a return value.
     */
    public static void getTime(YFTimeCallBack yfTimeCallBack) {
        NGAdsAgent.getTime(yfTimeCallBack);
    }

	/**
	 * The delay is forwarded unchanged; its unit is set by NGAdsAgent.
	 */
	public static void setDelayLoadVideoTime(int delayTime) {
		NGAdsAgent.setDelayLoadVideoTime(delayTime);
	}

	public static String getSDKVersion(){
		return NGAdsAgent.getSDKVersion();
	}

    public static void isOpenTaskRemindDialog(boolean isOpenTaskRemindDialog) {

    }

    public static void setRewards(String rewards, String subTitle, String str, int coins, float amount) {

    }

    public static void setRewardsCount(int rewardsCount) {

    }

    public static void setRewardsIcon(String icon) {

    }

    public static void statisticalWindowEvent(String eventName) {

    }

    public static void setTaskFinished(String taskId, boolean isFinished) {

    }

    public static void setTaskListHead(String hottestTaskTitle, String hottestTaskSubtitle, String taskListHeadImg) {

    }
}
