/*
 * Runs the app's ads across networks. start turns on each configured network whose SDK is present,
 * makes one adapter per placement and loads every type through cache. Adapters report back through
 * the AdsListener methods, which stamp load and failure times, count impressions, track the ad on
 * screen per type and forward to the app's AdListener; a close reloads the type. For Audience
 * Network bidding, checkFBidding compares the top bid to the ready waterfall, startCheckBidding
 * repeats that on the main handler and startRandomBidding asks for a new bid later. The timed
 * tasks are kept in maps so that stop and reset can remove them.
 */
package com.ew.sdk.nads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import com.ew.sdk.AdListener;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.AdsListener;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.applovin.AppLovinBanner;
import com.ew.sdk.nads.ad.applovin.AppLovinInterstitial;
import com.ew.sdk.nads.ad.applovin.AppLovinVideo;
import com.ew.sdk.nads.ad.applovin.ApplovinSDK;
import com.ew.sdk.nads.ad.facebook.FacebookBanner;
import com.ew.sdk.nads.ad.facebook.FacebookInterstitial;
import com.ew.sdk.nads.ad.facebook.FacebookSDK;
import com.ew.sdk.nads.ad.facebook.FacebookVideo;
import com.ew.sdk.nads.ad.fbidding.FbiddingInterstitial;
import com.ew.sdk.nads.ad.fbidding.FbiddingSDK;
import com.ew.sdk.nads.ad.fbidding.FbiddingVideo;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdNative;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdSdk;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdVideo;
import com.ew.sdk.nads.ad.vungle.VungleNative;
import com.ew.sdk.nads.ad.vungle.VungleSDK;
import com.ew.sdk.nads.ad.vungle.VungleVideo;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.zenratra.core.plugin.CorePlugin;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds an adapter per placement, loads them, keeps the books on what they report and tells the
 * app's AdListener; runs the auction of Audience Network bids against the waterfall.
 */
public class AdManager implements AdsListener {
    /** How often a pending bid is offered to the auction again. */
    static final long CHECK_BIDDING_INTERVAL = 10 * 1000L;

    private static AdManager instance;

    /** Per type: whether a bid may enter the auction (no ad of that type on screen). */
    public static Map<String, Boolean> canbidValueMap = new ConcurrentHashMap<>();
    /** The ad on screen, by AdType hash. */
    public SparseArray<AdBase> onShowMap = new SparseArray<>();
    /**
     * May be null; each callback then does its own bookkeeping and skips the forward.
     */
    AdListener adListener;

    /**
     * Keyed by placement. Placements whose network has no adapter or was not started have no
     * entry, and cache and the auction skip them.
     */
    private final Map<AdsData, AdAdapter> adapters = new ConcurrentHashMap<>();
    /**
     * One repeating auction task per type; the task looks itself up here to know whether to go on.
     */
    private final Map<String, Runnable> checkTasks = new ConcurrentHashMap<>();
    /**
     * One pending re-bid per type, removed when it runs or is stopped.
     */
    private final Map<String, Runnable> randomTasks = new ConcurrentHashMap<>();
    private final Handler handler = CorePlugin.mainHandler;
    private final Random random = new Random();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The manifest meta-data value as text, or null when the key is absent.
     */
    public String getAppMetaData(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns numeric values to text, e.g. an integer 5 to "5"; a missing
            // package or metadata bundle gives null.
            return meta == null || !meta.containsKey(key) ? null : String.valueOf(meta.get(key));
        } catch (Exception e) {
            DebugLog.error(e);
            return null;
        }
    }

    /**
     * Starts each configured network whose SDK is present, makes the adapters of its placements
     * and loads every type.
     */
    void start() {
        // Three passes over the config: collect the networks to start, start their SDKs, then
        // create adapters and load, so no adapter loads before its SDK is initialised.
        SparseArray<ArrayList<AdsData>> all = AdConfigService.getInstance().allAdDatas;
        Set<String> names = new HashSet<>();
        for (int i = 0; i < all.size(); i++) {
            for (AdsData data : all.valueAt(i)) {
                // A network counts only if its SDK is in the app and AdCtrlManager allows its init
                // for at least one of its placements' types.
                if (AdPlatform.isPlatformSdkIn(data.name) && AdCtrlManager.getInstance().checkInit(data.type, data.name)) {
                    names.add(data.name);
                }
            }
        }
        if (names.contains(AdPlatform.NAME_APPLOVIN)) ApplovinSDK.initAd();
        if (names.contains(AdPlatform.NAME_FBIDDING)) FbiddingSDK.initAd();
        if (names.contains(AdPlatform.NAME_FACEBOOK)) FacebookSDK.initAd();
        if (names.contains(AdPlatform.NAME_VUNGLE)) VungleSDK.initAd();
        if (names.contains(AdPlatform.NAME_INMOBI)) InMoBiAdSdk.initAd();
        for (int i = 0; i < all.size(); i++) {
            for (AdsData data : all.valueAt(i)) {
                // A placement of a started network can still get no adapter when createAdapter
                // does not know its name and type pair.
                AdAdapter adapter = names.contains(data.name) ? createAdapter(data) : null;
                if (adapter != null) {
                    adapter.adData = data;
                    adapter.adsListener = this;
                    adapters.put(data, adapter);
                }
            }
        }
        for (int i = 0; i < all.size(); i++) {
            // Each list's first entry names the type the list holds.
            cache(all.valueAt(i).get(0).type, "start");
        }
    }

    private AdAdapter createAdapter(AdsData data) {
        // The key is name_type, e.g. vungle_native; any other pair, such as vungle_banner, gives
        // null.
        switch (data.name + "_" + data.type) {
            case "applovin_banner": return new AppLovinBanner();
            case "applovin_interstitial": return new AppLovinInterstitial();
            case "applovin_video": return new AppLovinVideo();
            case "facebook_banner": return new FacebookBanner();
            case "facebook_interstitial": return new FacebookInterstitial();
            case "facebook_video": return new FacebookVideo();
            case "fbidding_interstitial": return new FbiddingInterstitial();
            case "fbidding_video": return new FbiddingVideo();
            case "vungle_video": return new VungleVideo();
            case "vungle_native": return new VungleNative();
            case "inmobi_video": return new InMoBiAdVideo();
            case "inmobi_native": return new InMoBiAdNative();
            default: return null;
        }
    }

    /**
     * Destroys the adapters and forgets all state; start makes them anew.
     */
    void reset() {
        for (AdAdapter adapter : adapters.values()) {
            adapter.onDestroy();
        }
        adapters.clear();
        onShowMap.clear();
        canbidValueMap.clear();
        // Pending tasks are removed from the handler before the maps are cleared, since a cleared
        // entry could no longer be found to cancel.
        for (Runnable task : checkTasks.values()) handler.removeCallbacks(task);
        for (Runnable task : randomTasks.values()) handler.removeCallbacks(task);
        checkTasks.clear();
        randomTasks.clear();
    }

    public AdAdapter getCreatedAdAdapter(AdsData data) {
        return data == null ? null : adapters.get(data);
    }

    /**
     * Loads each placement of the type that is neither ready, loading, backed off after a failure
     * nor switched off. The network named by from (one that has just started) loads even when
     * backed off. A placement that reached its impression cap is not loaded.
     */
    public void cache(String type, String from) {
        ArrayList<AdsData> all = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (all == null) {
            return;
        }
        ArrayList<AdBase> prepared = new ArrayList<>(4);
        ArrayList<AdBase> executing = new ArrayList<>(4);
        ArrayList<AdBase> failed = new ArrayList<>(4);
        // Fills the ready, loading and backed-off lists that the loop below checks.
        AdCacheManager.getInstance().chooseAds(type, all, prepared, executing, failed);
        for (AdsData data : all) {
            AdAdapter adapter = adapters.get(data);
            // Example: a placement with had_impressions 3 and max_impressions 3 is skipped. With
            // from "closed", a backed-off applovin placement stays skipped, because only a network
            // whose name equals from passes.
            if (adapter == null || prepared.contains(data) || executing.contains(data)
                    || data.current_impressions.had_impressions >= data.current_impressions.max_impressions
                    || (failed.contains(data) && !data.name.equals(from))
                    || !AdCtrlManager.getInstance().checkInit(type, data.name)
                    || !AdCtrlManager.getInstance().checkLoad(type, data.name, data.adId)) {
                continue;
            }
            // loading is set before the call and cleared if it throws. onAdError then stamps
            // lastLoadFailedTime, so the placement is backed off like a failed load.
            adapter.loading = true;
            data.adStartLoadTime = System.currentTimeMillis();
            try {
                if (adapter instanceof FacebookBanner && Constant.reFBBannerMinutes) {
                    ((FacebookBanner) adapter).loadAdBanner();
                } else {
                    adapter.loadAd();
                }
            } catch (Exception e) {
                adapter.loading = false;
                onAdError(data, "load error", e);
            }
        }
    }

    /**
     * Clears the back-off of every placement of the type.
     */
    public void resetFail(String type) {
        ArrayList<AdsData> all = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        // A missing list does nothing; a zero failure time ends the back-off, as onAdLoadSucceeded
        // also does.
        for (int i = 0; all != null && i < all.size(); i++) {
            all.get(i).lastLoadFailedTime = 0;
        }
    }

    /**
     * The auction: while bids of the type may enter, the top bid wins when its price beats the
     * score of every ready, uncapped waterfall placement of the type, and loses otherwise.
     */
    public void checkFBidding(String type) {
        // A type missing from the map counts as closed to bids.
        if (!Boolean.TRUE.equals(canbidValueMap.get(type))) {
            return;
        }
        ArrayList<AdsData> all = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        BiddingAdapter bidder = null;
        // Because score starts at 0, any positive bid wins when no placement is ready. E.g. ready
        // scores 1.2 and 0.8 give a score of 1.2, so a 1.5 bid wins and a 1.2 bid loses.
        double score = 0;
        for (int i = 0; all != null && i < all.size(); i++) {
            AdAdapter adapter = adapters.get(all.get(i));
            if (adapter instanceof BiddingAdapter) {
                // If there are several bidding placements, the last one in the list is the one
                // asked.
                bidder = (BiddingAdapter) adapter;
            } else if (adapter != null && adapter.isReady(all.get(i).adId)
                    && all.get(i).current_impressions.had_impressions < all.get(i).current_impressions.max_impressions) {
                score = Math.max(score, all.get(i).score);
            }
        }
        // No bidder or no bid ends the round without a result.
        BidResponseAdBean bean = bidder == null ? null : bidder.getMaxBidResponseAdBean();
        if (bean == null) {
            return;
        }
        if (bean.getPrice() > score) {
            DebugLog.log("checkFBidding " + type + ": Ad score < fbidding price " + bean.getPrice());
            bidder.win(bean);
        } else {
            DebugLog.log("checkFBidding " + type + ": Ad score " + score + " >= fbidding price " + bean.getPrice());
            bidder.loss(bean);
        }
    }

    /**
     * Offers the bids of the type to the auction again every CHECK_BIDDING_INTERVAL until a bid
     * wins (stopCheckBidding).
     */
    public void startCheckBidding(final String type) {
        // Stopping first leaves one task per type, and the first check runs after a full interval,
        // not at once.
        stopCheckBidding(type);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                checkFBidding(type);
                // The task reposts itself only while it is still the one mapped to its type, so
                // stopCheckBidding or a newer start ends the chain.
                if (checkTasks.get(type) == this) {
                    handler.postDelayed(this, CHECK_BIDDING_INTERVAL);
                }
            }
        };
        checkTasks.put(type, task);
        handler.postDelayed(task, CHECK_BIDDING_INTERVAL);
    }

    public void stopCheckBidding(String type) {
        Runnable task = checkTasks.remove(type);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * After a lost auction the bidding adapters of the type ask for a new bid 10 to 30 s later; a
     * re-bid already pending is kept.
     */
    public void startRandomBidding(final String type) {
        if (randomTasks.containsKey(type)) return;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Removed first, so that a later startRandomBidding can schedule again, even from
                // inside loadAd.
                randomTasks.remove(type);
                for (AdAdapter adapter : adapters.values()) {
                    // Only bidding adapters of this type that are not already loading ask again.
                    if (adapter instanceof BiddingAdapter && type.equals(adapter.adData.type) && !adapter.loading) {
                        adapter.loadAd();
                    }
                }
            }
        };
        randomTasks.put(type, task);
        // nextInt gives 0 to 19999, so the delay is 10000 to 29999 ms.
        handler.postDelayed(task, 10 * 1000L + random.nextInt(20 * 1000));
    }

    public void stopRandomBidding(String type) {
        Runnable task = randomTasks.remove(type);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    @Override
    public void onAdInit(AdBase ad) {
        if (adListener != null) adListener.onAdInit(ad, ad.name);
    }

    @Override
    public void onAdStartLoad(AdBase ad) {
        if (DebugLog.isEnabled()) DebugLog.logAd("AdManager", "load", ad.name, ad.type, null, ad.adId);
        if (adListener != null) adListener.onAdStartLoad(ad);
    }

    @Override
    public void onAdLoadSucceeded(AdBase ad) {
        // Stamps the load time and clears the failure time, ending any back-off.
        ad.adLoadedTime = System.currentTimeMillis();
        ad.lastLoadFailedTime = 0;
        if (adListener != null) adListener.onAdLoadSucceeded(ad);
    }

    @Override
    public void onAdNoFound(AdBase ad) {
        // A no-fill stamps the failure time, as an error does, and cache treats that stamp as
        // back-off.
        ad.lastLoadFailedTime = System.currentTimeMillis();
        if (adListener != null) adListener.onAdNoFound(ad);
    }

    @Override
    public void onAdError(AdBase ad, String msg, Exception e) {
        ad.lastLoadFailedTime = System.currentTimeMillis();
        if (DebugLog.isEnabled()) DebugLog.logAd("AdManager", "error", ad.name, ad.type, ad.page, msg);
        if (adListener != null) adListener.onAdError(ad, msg, e);
    }

    @Override
    public void onAdShow(AdBase ad) {
        // Keyed by the type's hash, so a later ad of the same type replaces the entry.
        onShowMap.put(ad.type.hashCode(), ad);
        // Impressions are counted only for AdsData; that count caps loads in cache and entry into
        // the auction's waterfall score.
        if (ad instanceof AdsData) {
            ((AdsData) ad).current_impressions.had_impressions++;
        }
        if (adListener != null) adListener.onAdShow(ad);
    }

    @Override
    public void onAdView(AdBase ad) {
        if (adListener != null) adListener.onAdView(ad);
    }

    @Override
    public void onAdViewEnd(AdBase ad) {
        if (adListener != null) adListener.onAdViewEnd(ad);
    }

    @Override
    public void onAdClicked(AdBase ad) {
        if (adListener != null) adListener.onAdClicked(ad);
    }

    @Override
    public void onAdClick(AdBase ad, boolean auto, String msg) {
        // auto and msg are dropped, so both click callbacks reach the app as onAdClicked.
        onAdClicked(ad);
    }

    /**
     * The type is no longer on screen, and its next ad is loaded.
     */
    @Override
    public void onAdClosed(AdBase ad) {
        onShowMap.remove(ad.type.hashCode());
        if (adListener != null) adListener.onAdClosed(ad);
        // The reload starts right after the app is told of the close.
        cache(ad.type, "closed");
    }

    @Override
    public void onRewarded(AdBase ad) {
        if (adListener != null) adListener.onRewarded(ad);
    }
}
