package com.ew.sdk.nads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ew.sdk.AdListener;
import com.ew.sdk.YFTimeCallBack;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.ew.sdk.nads.view.AdView;
import com.ew.sdk.nads.view.HomeWatcher;
import com.ixtafen.common.PrivacyPolicyDialog;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginAgent;

/**
 * The ad facade behind SDKAgent: starts the mediation layer and shows its interstitials, videos,
 * natives and banners.
 */
public class NGAdsAgent {
    private static final String SDK_VERSION = "1.0.0";

    /**
     * Set only once a config with placements has been read; resetAd clears it so the next initData
     * starts the module again.
     */
    private static boolean started;
    private static AdView bannerView;
    /** Where the last native ad was bound, and the box showNative(activity, ...) added for it. */
    private static ViewGroup nativeLayout;
    private static View nativeBox;
    private static int nativeBackgroundColor;
    private static boolean homeShowInterstitial = true;
    /**
     * Set by the home watcher and cleared by the next onResume, so one home press brings at most
     * one "switchin" interstitial.
     */
    private static boolean homePressed;
    private static HomeWatcher homeWatcher;

    public static void onCreateViewAd(Activity activity) {
        if (activity != null) {
            AdSize.init(activity);
        }
    }

    /**
     * Starts the ad module and, unless switched off, watches the home key: back in the app after
     * it, an interstitial is shown for the "switchin" page.
     */
    public static void onCreate(Activity activity) {
        initData(CoreInitializer.app);
        if (homeShowInterstitial && activity != null) {
            // A second onCreate stops the earlier watcher first, so only one listener sets
            // homePressed.
            if (homeWatcher != null) homeWatcher.stopWatch();
            homeWatcher = new HomeWatcher(activity);
            homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    homePressed = true;
                }
            });
            homeWatcher.startWatch();
        }
    }

    /**
     * Reads the ad config and starts the networks once. Without a cached config nothing starts;
     * onResume and each ad lookup (AdCtrlManager.getAdAdapter) try again.
     */
    public static void initData(Context context) {
        // initData is reached from onCreate, onResume, every ad lookup and the consent dialog;
        // this guard makes every call after a successful start a no-op.
        if (started || context == null) {
            return;
        }
        AdSize.init(context);
        // Read before the config and the networks start; a later setIsChildDirected overrides it.
        Constant.childDirected = CoreInitializer.prefs.getBoolean("isChildDirected");
        AdConfigService.getInstance().init();
        // With no placements, started stays false and the next call tries again.
        if (AdConfigService.getInstance().allAdDatas.size() == 0) {
            return;
        }
        started = true;
        AdManager.getInstance().start();
    }

    public static void onResume(Activity activity) {
        initData(CoreInitializer.app);
        if (homePressed) {
            // Cleared before showing, so a second onResume without a home press shows nothing.
            homePressed = false;
            showInterstitial("switchin");
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
            homeWatcher = null;
        }
        // Views are dropped only when they belong to the destroyed activity; a banner or native on
        // another activity stays.
        if (bannerView != null && bannerView.getContext() == activity) {
            removeFromParent(bannerView);
            bannerView = null;
        }
        if (nativeLayout != null && nativeLayout.getContext() == activity) {
            hideNative();
        }
    }

    /**
     * False while an interstitial or video is on screen.
     */
    public static boolean canBackPressed() {
        // onShowMap is keyed by AdType hash; a present key means an ad of that kind is on screen.
        return !SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_INTERSTITIAL_HASH)
                && !SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_VIDEO_HASH);
    }

    /**
     * The adapter to show for the page, or null, in which case the type is loaded.
     */
    private static AdAdapter readyAdapter(String type, String page) {
        AdAdapter adapter = AdCtrlManager.getInstance().getAdAdapter(type, page);
        if (adapter == null) {
            AdManager.getInstance().cache(type, page);
        }
        return adapter;
    }

    public static boolean hasInterstitial(String page) {
        return readyAdapter(AdType.TYPE_INTERSTITIAL, page) != null;
    }

    public static void showInterstitial(String page) {
        AdAdapter adapter = readyAdapter(AdType.TYPE_INTERSTITIAL, page);
        if (adapter != null) {
            ((InterstitialAdAdapter) adapter).show(page);
        }
    }

    /**
     * The networks' full-screen ads are closed by the user only.
     */
    public static void hideInterstitial() {
    }

    public static boolean hasVideo(String page) {
        return readyAdapter(AdType.TYPE_VIDEO, page) != null;
    }

    public static void showVideo(String page) {
        AdAdapter adapter = readyAdapter(AdType.TYPE_VIDEO, page);
        if (adapter != null) {
            ((VideoAdAdapter) adapter).show(page);
        }
    }

    /**
     * 1 when a video is ready for the page, else 0.
     */
    public static int hasVideoOrTask(String page) {
        // Never returns anything other than 0 or 1.
        return hasVideo(page) ? 1 : 0;
    }

    public static boolean hasNative(String page) {
        return readyAdapter(AdType.TYPE_NATIVE, page) != null;
    }

    public static boolean hasNative(int showType, String page) {
        // showType is ignored.
        return hasNative(page);
    }

    /**
     * Shows a native ad in a width x height (pixels) box on the activity, placed by gravity with
     * margin on each side.
     */
    public static void showNative(Activity activity, int width, int height, int gravity, int margin, String page) {
        // Clears the earlier box and layout first, so at most one native is shown.
        hideNative();
        RelativeLayout box = new RelativeLayout(activity);
        box.setBackgroundColor(nativeBackgroundColor);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, gravity);
        lp.setMargins(margin, margin, margin, margin);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(box, lp);
        nativeBox = box;
        bindNative(box, width, height, page);
    }

    /**
     * Shows a native ad filling the parent.
     */
    public static void showNative(ViewGroup parent, int showType, String page) {
        hideNative();
        bindNative(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, page);
    }

    private static void bindNative(ViewGroup layout, int width, int height, String page) {
        // Set even when no adapter is ready, so hideNative still clears this layout.
        nativeLayout = layout;
        NativeAdAdapter adapter = (NativeAdAdapter) readyAdapter(AdType.TYPE_NATIVE, page);
        if (adapter != null) {
            adapter.adLayout = layout;
            adapter.designWidth = width;
            adapter.designHeight = height;
            adapter.bindView(page);
        }
    }

    public static void hideNative() {
        if (nativeLayout != null) {
            // removeAllViews empties the whole container, including any views of a parent passed
            // to showNative(ViewGroup, ...).
            nativeLayout.removeAllViews();
            nativeLayout = null;
        }
        // Removes the box added by showNative(activity, ...); it is null after showNative(parent,
        // ...).
        removeFromParent(nativeBox);
        nativeBox = null;
    }

    public static void showBanner(Activity activity) {
        showBanner(activity, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public static void showBanner(Activity activity, int gravity) {
        showBanner(activity, gravity, 1f);
    }

    /**
     * Puts the banner view on the activity, placed by gravity; a width weight below 1 makes it
     * that share of the screen's width. The view refreshes its banner while it is attached.
     */
    public static void showBanner(Activity activity, int gravity, float bannerWidthWeight) {
        // Detached first, because adding a view that still has a parent throws
        // IllegalStateException.
        removeFromParent(bannerView);
        // A view made for another activity is not reused, since it holds that activity as its
        // context.
        if (bannerView == null || bannerView.getContext() != activity) {
            bannerView = new AdView(activity);
        }
        // Example: weight 0.8 on a 1080-pixel-wide screen gives 864 pixels; 0, negative, or 1 and
        // above give full width.
        int width = bannerWidthWeight > 0 && bannerWidthWeight < 1
                ? (int) (activity.getResources().getDisplayMetrics().widthPixels * bannerWidthWeight)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        bannerView.setBannerGravity(gravity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bannerView,
                new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public static boolean hasBanner(String page) {
        return readyAdapter(AdType.TYPE_BANNER, page) != null;
    }

    public static void hideBanner(Activity activity) {
        // The view is kept, so the next showBanner on the same activity reuses it.
        removeFromParent(bannerView);
    }

    private static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void setAdListener(AdListener adListener) {
        AdManager.getInstance().adListener = adListener;
    }

    public static void setNativeBackgroundColor(int backgroundColor) {
        nativeBackgroundColor = backgroundColor;
    }

    public static void setFacebookTestId(String fbTestId) {
        Constant.fbTestId = fbTestId;
    }

    public static void setIsChildDirected(boolean isChild) {
        Constant.childDirected = isChild;
    }

    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    /*
     * Settings for networks and ad screens this build does not carry (AdMob, Unity Ads, Mobvista,
     * the SDK's own full-screen activity); they are taken and have no effect.
     */
    public static void setAdmobTestId(String admobTestId) {
    }

    public static void setAdmobMaxRating(String rating) {
    }

    public static void setUnityRewardedZoneId(String zoneId) {
    }

    public static void setUnityIntersZoneID(String zoneId) {
    }

    public static void setMobvistaRewardId(String rewardId) {
    }

    public static void setLevel(int level) {
    }

    public static void setScreenDirection(int screenDirection) {
    }

    public static void setNoActivity(boolean canNoActivity) {
    }

    public static void setTransparentNavBar(boolean transparentNavBar) {
    }

    public static void setFullScreenCtrl(boolean fullScreen) {
    }

    public static void setVersionEnable(boolean enable) {
    }

    public static void setDelayLoadVideoTime(int delayTime) {
    }

    /**
     * Drops every adapter and starts the ad module again from the cached config.
     */
    public static void resetAd() {
        // Adapters are dropped before started is cleared, so initData does a full start; with no
        // cached config the module stays stopped.
        AdManager.getInstance().reset();
        started = false;
        initData(CoreInitializer.app);
    }

    public static String getAppMetaData(Context context, String key) {
        return AdManager.getInstance().getAppMetaData(context, key);
    }

    /**
     * Asks for the user's consent with the policy dialog, stores the answer and then starts the ad
     * module.
     */
    public static void showAgePolicy(final Activity activity) {
        PrivacyPolicyDialog.show(activity, new PrivacyPolicyDialog.Callback() {
            @Override
            public void onAccept() {
                PluginAgent.setPolicyResult(true);
                // The module starts whichever way the user answers; only the stored result
                // differs.
                initData(CoreInitializer.app);
            }

            @Override
            public void onReject() {
                PluginAgent.setPolicyResult(false);
                initData(CoreInitializer.app);
            }
        });
    }

    public static void getTime(YFTimeCallBack callBack) {
        // Device clock; the callback runs synchronously on the caller's thread.
        callBack.onTime(System.currentTimeMillis());
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
