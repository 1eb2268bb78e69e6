/*
 * Runs a rewarded video ad source that bids for each impression before loading. loadAd checks the
 * impression cap, the load controls and SDK initialization, then requests a bid on a new thread.
 * Each bid response is sorted into bidResponseList, and AdManager is prompted to run the outer
 * auction, which reads getMaxBidResponseAdBean and then calls win or loss. win loads the ad with
 * the bid payload, and AdListener moves the response into bidAdsList once it has loaded. isReady
 * picks the first loaded ad that has not timed out into willShowBid, and show plays it and removes
 * it from both lists.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.model.BidResponseSort;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 描述: fbidding 激励视频广告实现类.
 */
public class FbiddingVideo extends VideoAdAdapter implements BiddingAdapter {

    /**
     * Prefix of adId before the first underscore, set by loadAd and passed by requestBid as both
     * app id and platform id.
     */
    private String appId;

    /**
     * While false, getMaxBidResponseAdBean returns null. handleBidResponse clears it and sets it
     * back to true after trimming the list, so the outer auction only sees a list that has been
     * sorted and trimmed.
     */
    boolean bidLocked = true;
    /**
     * Bid responses not yet timed out, lost or shown. Each successful response trims this list to
     * its top two entries.
     */
    public CopyOnWriteArrayList<BidResponseAdBean> bidResponseList = new CopyOnWriteArrayList<>();
    /**
     * Responses whose ad has finished loading, added by AdListener.onAdLoaded. An entry can stay
     * here after its response has left bidResponseList, so the two lists are checked separately.
     */
    public CopyOnWriteArrayList<BidResponseAdBean> bidAdsList = new CopyOnWriteArrayList<>();
    /**
     * Shared comparator for both lists; the code treats index 0 after sorting as the highest
     * price.
     */
    BidResponseSort bidResponseSort = new BidResponseSort();
    /**
     * Set by isReady and read by show, which clears it after playing the ad.
     */
    BidResponseAdBean willShowBid = null;

    @Override
    public void loadAd() {
        try {
            // Without ad data there is no id to bid on, so loading is cleared and nothing is
            // requested.
            if (adData == null) {
                DebugLog.log("FbiddingVideo adData is null");
                loading = false;
                return;
            }

            //判断逻辑是否需要停止
            if (shouldSkipLoad()) {
                loading = false;
                return;
            }

            // Resets the load timestamps so the timing of this attempt does not mix with an
            // earlier load or failure.
            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            loading = true;


            //设置测试设备
            if(TextUtils.isEmpty(Constant.fbTestId) == false)
            {
                // Registers the configured test device with the ad settings only when the id is
                // non-empty.
                AdSettings.addTestDevice(Constant.fbTestId);
            }
            // 检查是否初始化
            if (!AudienceNetworkAds.isInitialized(CoreInitializer.app)){
                // When the SDK is not initialized, this call only starts initialization and
                // returns with loading false. A later loadAd call has to make the actual bid
                // request.
                loading = false;
                //未初始化情况下做一次兜底的初始化
                FbiddingSDK.initAd();
                DebugLog.log("FbiddingVideo_Not initialized return!");
                return;
            }

            //家长分级设置
            if (Constant.childDirected) {
                // For child-directed traffic the mixed-audience flag is set before any bid is
                // requested.
                AdSettings.setMixedAudience(true);
            }

            // For an adId of "123_456" this yields "123". If the id has no underscore, indexOf
            // returns -1, substring throws, and the catch below clears loading.
            appId = adData.adId.substring(0, adData.adId.indexOf("_"));

            //移除超时的response
            removeTimeOutResponses();

            // The bid request runs on its own thread, and loadAd returns with loading still true
            // until one of the bid callbacks clears it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestBid(CoreInitializer.app);

                }
            }).start();

        } catch (Exception e) {
            // Any failure before the thread starts leaves the adapter not loading, so a later
            // loadAd can retry.
            loading = false;
            e.printStackTrace();
            DebugLog.printException("FbiddingVideoloadAd error", e);
        }
    }


    /**
     * @Description 检测广告单元上的展示条数限制以及初始化、加载控制
     **/
    private boolean shouldSkipLoad() {
        // Returns true when the impression cap is reached, or when AdCtrlManager refuses init or
        // load for this type, name and id. The cast assumes adData is an AdsData.
        AdsData adData = (AdsData) this.adData;
        // For example, max_impressions 5 and had_impressions 5 gives isMax true, so no bid is
        // requested.
        boolean isMax = adData.current_impressions.max_impressions <= adData.current_impressions.had_impressions;

        if (isMax) {
            DebugLog.log("video  FbiddingVideo isMAX " + isMax + "bidding到了最大的展示数 ->return");
            return true;
        }

        //检测逻辑控制判断
        boolean initLogicable = AdCtrlManager.getInstance().checkInit(adData.type, adData.name);
        boolean loadLogicable = AdCtrlManager.getInstance().checkLoad(adData.type, adData.name, adData.adId);

        DebugLog.log("video FbiddingVideo ...检查初始化受close_init控制与否 : " + initLogicable + "  检查加载受close_load控制与否 : " + loadLogicable);

        return !initLogicable || !loadLogicable;
    }


    //移除超时的response以及加载超时的广告
    private void removeTimeOutResponses() {

        // Both removal lists are created only on the first timeout, and removal waits until after
        // the loop so the list being iterated is not changed during the pass.
        CopyOnWriteArrayList<BidResponseAdBean> timeOutList = null;
        CopyOnWriteArrayList<BidResponseAdBean> adsTimeOutList = null;

        // A loaded ad is only dropped (and destroyed) when both its response and its loaded ad
        // have timed out. A response whose ad is still fresh is dropped from bidResponseList only,
        // and its ad stays in bidAdsList.
        for (BidResponseAdBean bean : bidResponseList) {
            if (bean != null) {
                boolean timeOut = bean.isResponseTimeOut();
                if (timeOut) {
                    if (timeOutList == null) {
                        timeOutList = new CopyOnWriteArrayList<>();
                    }
                    timeOutList.add(bean);
                    DebugLog.log("FbiddingVideocheckResponseTimeOut isResponseTimeOut: " + bean.getPrice());

                    if (bidAdsList.contains(bean)) {
                        boolean adLoadedTimeOut = bean.isAdLoadedTimeOut();
                        if (adLoadedTimeOut) {
                            if (adsTimeOutList == null) {
                                adsTimeOutList = new CopyOnWriteArrayList<>();
                            }
                            adsTimeOutList.add(bean);
                            ((RewardedVideoAd) bean.ad).destroy();
                            DebugLog.log("FbiddingVideocheckResponseTimeOut isAdLoadedTimeOut: " + bean.getPrice());
                        }
                    }
                }
            }
        }
        if (timeOutList != null) {
            bidResponseList.removeAll(timeOutList);
        }
        if (adsTimeOutList != null) {
            bidAdsList.removeAll(adsTimeOutList);
        }
    }

    /**
     * Builds a rewarded-video bidder for the current placement and registers the two callbacks
     * that feed the inner and outer auctions.
     */
    final void requestBid(Context context) {
        if (DebugLog.isDebug()) {
            DebugLog.logAd("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, "开始请求fbiddingVideo回执..." + "fbiddingVideo placementId = " + adData.adId + " appId = " + appId);
        }
        // The bidder token is fetched from the context on this thread each time a bid is
        // requested, and test mode is turned off.
        BidderWithNotifier bidderNotifier = new FacebookBidder.Builder(
                appId, adData.adId, FacebookAdBidFormat.REWARDED_VIDEO, BidderTokenProvider.getBidderToken(context))
                .setPlatformId(appId)
                .setTestMode(false)
                .buildWithNotifier();

        if (DebugLog.isDebug()) {
            DebugLog.logAd("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, "开始拉取fbiddingVideo回执," + "fbiddingVideo start getFBBid " + adData.adId);
        }

        // handleBidResponse stores and ranks the new response, while handleBidResponseFailure
        // reuses responses cached earlier if any are left.
        bidderNotifier.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(BidWithNotification bidWithNotification) {
                try {
                    // A response marks the adapter ready and unlocks the list for trimming before
                    // the outer auction is triggered.
                    loading = false;
                    ready = true;
                    bidLocked = false;
                    long now = System.currentTimeMillis();
                    // The receive time stored in the bean is what isResponseTimeOut later measures
                    // against.
                    BidResponseAdBean bean = new BidResponseAdBean(adData, now, bidWithNotification);
                    if (DebugLog.isDebug()) {
                        DebugLog.logAd("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, "新回执拉取成功! Time: " + now + " _Price: " + bean.getPrice());
                    }

                    //先内竞
                    DebugLog.logAd("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, " 开始bidding内部竞价...fbiddingVideo" + "  bidding");
                    // Inner auction: the new response is inserted and the list is re-sorted, so
                    // index 0 is the best of all cached responses, old or new.
                    bidResponseList.add(bean);
                    Collections.sort(bidResponseList, bidResponseSort);
                    BidResponseAdBean maxPriceAdBean = bidResponseList.get(0);
                    if (maxPriceAdBean == bean) {
                        DebugLog.log("FbiddingVideo 新回执内竞成功");
                    } else {
                        DebugLog.log("FbiddingVideo 新回执内竞失败, maxPrice: " + maxPriceAdBean.getPrice());
                    }
                    //当竞价锁锁住的状态的时候，不需要扔
                    if (!bidLocked) {
                        //扔掉超出的低价回执
                        for (int i = 0; i < bidResponseList.size(); i++) {
                            // Only the top two responses are kept. Each one from index 2 down
                            // gets notifyLoss and leaves both lists, any loaded ad of it
                            // destroyed.
                            if (i >= 2) {
                                // Because bidLocked was cleared just above, this trim runs after
                                // each successful response. With four sorted entries, i=2 removes
                                // the third entry and steps back, the fourth entry moves to index
                                // 2 and is removed next, which leaves two entries.
                                BidResponseAdBean bidResponseAdBean = bidResponseList.remove(i--);
                                bidResponseAdBean.bidResponse.notifyLoss();
                                if (bidAdsList.remove(bidResponseAdBean)) {
                                    ((RewardedVideoAd) bidResponseAdBean.ad).destroy();
                                }
                                DebugLog.log("FbiddingVideo 扔掉超出的低价回执: " + bidResponseAdBean.getPrice() + "_notifyLoss");
                            }
                        }
                        //已内竞锁住，不用再扔回执
                        bidLocked = true;
                    }

                    //内竞完毕状态更新结束
                    AdManager.getInstance().startCheckBidding("video");
                    //查看当前是否有广告在展示中
                    if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_VIDEO_HASH)) {
                        // While a video is on screen the outer auction is not started; the
                        // response stays cached for later.
                        DebugLog.logAd("FbiddingVideo", "bidVideo", "fbidding", "video", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                    } else {
                        DebugLog.logAd("FbiddingVideo", "bidVideo", "fbidding", "video", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                        // Marks video as open for bidding before checkFBidding is asked to run the
                        // outer auction with the refreshed list.
                        AdManager.getInstance().canbidValueMap.put("video", true);

                        AdManager.getInstance().checkFBidding("video");

                    }
                } catch (Exception e) {
                    loading = false;
                    e.printStackTrace();
                    DebugLog.logError("FbiddingVideo handleBidResponse is error " + e);
                }
            }

            @Override
            public void handleBidResponseFailure(String errorMessage) {
                // A failed request leaves the cached responses untouched, and ready is cleared
                // even though bids may still be cached.
                loading = false;
                ready = false;
                if (DebugLog.isDebug()) {
                    DebugLog.logAd("FbiddingVideo", "bidVideo", adData.name, "video", adData.page, "新回执拉取失败!" + " ErrorMessage:" + errorMessage);
                }
                //先判断回执集合是否存在数据
                if (bidResponseList != null && bidResponseList.size() != 0) {
                    // A non-empty cache still lets the outer auction run on the best earlier
                    // response, under the same on-screen check as a successful response.
                    DebugLog.log("FbiddingVideo...bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");

                    //当前是否有广告在展示
                    if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_VIDEO_HASH)) {
                        DebugLog.logAd("FbiddingVideo", "bidVideo", "fbidding", "video", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");

                    } else {
                        DebugLog.logAd("FbiddingVideo", "bidVideo", "fbidding", "video", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                        AdManager.getInstance().canbidValueMap.put("video", true);

                        AdManager.getInstance().checkFBidding("video");
                    }
                } else {
                    DebugLog.log("FbiddingVideo...bid请求失败判断缓存池集合内没有值直接 ->return");
                    //logic ...bid请求失败判断缓存池集合内没有值逻辑停止
                }
            }
        });
    }

    /**
     * @Description 外拍从缓存池取出价格最高的回执
     * @return com.ew.sdk.nads.model.BidResponseAdBean
     **/
    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {

        // Returns null while the list is unlocked, or when it is empty. Otherwise it sorts the
        // list, copies the top price into the ad data's score and returns that response without
        // removing it.
        if (!bidLocked) {
            DebugLog.log("FbiddingVideogetMaxBidResponseAdBean + isLock = false -> return");
            //logic ...逻辑是否未锁外竞开始拍卖不可进行找寻
            return null;
        } else {
            //logic ...进行缓存池集合查询有无广告等操作
            if (bidResponseList == null) {
                return null;
            }
            BidResponseAdBean maxPriceAdBean = null;
            try {
                // Checking hasNext before sorting avoids get(0) on an empty list.
                if (bidResponseList.iterator().hasNext()) {
                    //排序后再取值缓存池集合中最大的bid
                    Collections.sort(bidResponseList, bidResponseSort);
                    maxPriceAdBean = bidResponseList.get(0);

                    // The score is written only when adData is an AdsData, so other data types
                    // still get the response back.
                    if (adData != null) {
                        if (adData instanceof AdsData) {
                            ((AdsData) adData).score = maxPriceAdBean.getPrice();
                        }
                    }
                    return maxPriceAdBean;
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError("FbiddingVideo getMaxBidResponseAdBean is error: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * @Description 缓存池广告拍卖
     **/
    @Override
    public boolean isReady() {
        // Walks the loaded ads from highest price down. Each expired one is reported as lost,
        // destroyed and dropped from both lists; the first one that has not expired becomes
        // willShowBid, and its price becomes the score.
        boolean isReady = false;
        if (bidAdsList != null && bidAdsList.size() > 0) {
            // Sorting first makes the first ad that has not expired also the highest-priced one
            // still usable.
            Collections.sort(bidAdsList, bidResponseSort);

            CopyOnWriteArrayList<BidResponseAdBean> adsTimeOutList = null;
            CopyOnWriteArrayList<BidResponseAdBean> timeOutList = null;

            for (BidResponseAdBean bean : bidAdsList) {
                if (bean.isAdLoadedTimeOut()) {
                    boolean adTimeOut = bean.isAdLoadedTimeOut();
                    if (adTimeOut) {
                        if (adsTimeOutList == null) {
                            adsTimeOutList = new CopyOnWriteArrayList<>();
                        }
                        // An expired loaded ad counts as a lost bid, so it is reported as lost
                        // before its ad is destroyed.
                        bean.bidResponse.notifyLoss();
                        ((RewardedVideoAd) bean.ad).destroy();
                        adsTimeOutList.add(bean);
                        DebugLog.log("FbiddingVideo[isReady] isAdLoadedTimeOut: " + bean.getPrice() + " _next will remove_notifyLoss");

                        // Its response is dropped too if still cached, so the outer auction cannot
                        // pick a bid whose ad is gone.
                        if (bidResponseList.contains(bean)) {
                            if (timeOutList == null) {
                                timeOutList = new CopyOnWriteArrayList<>();
                            }
                            timeOutList.add(bean);
                        }
                    }
                } else {
                    //将最高价ad保留缓存
                    willShowBid = bean;
                    ((AdsData) adData).score = willShowBid.getPrice();
                    // Stopping at the first usable ad leaves lower-priced loaded ads cached, even
                    // ones that have expired, until a later isReady call.
                    isReady = true;
                    DebugLog.log("FbiddingVideo[isReady] has willShowBidAdBean");
                    break;
                }
            }
            if (timeOutList != null) {
                bidResponseList.removeAll(timeOutList);
            }
            if (adsTimeOutList != null) {
                bidAdsList.removeAll(adsTimeOutList);
            }
        } else {
            DebugLog.log("FbiddingVideo[isReady] bidAdsList is null");
        }

        return isReady;
    }

    @Override
    public void show(String page) {
        try {
            // show relies on a previous isReady call having set willShowBid. It is cleared once
            // shown, so a second show without a fresh isReady shows nothing.
            if (willShowBid == null) {
                DebugLog.logAd("FbiddingVideo", "show", null, "video", null, "检测请求回来的回执是null -> 逻辑停止...返回！");
                //logic ...最高价回执是null逻辑停止
            } else {
                //logic ...继续执行最高价广告展示同时相应的竞价锁
                ready = false;
                // The page is recorded on the ad data before playback so the listener callbacks
                // report the right page.
                adData.page = page;
                DebugLog.logAd("FbiddingVideo", " show", "fbidding", "video", null, "Ad score < fbidding price ");
                // The stored ad is the one AdListener.onAdLoaded attached to the bean; this cast
                // assumes it is a rewarded video.
                RewardedVideoAd videoAd = (RewardedVideoAd) willShowBid.ad;
                videoAd.show();

                // Removing the shown response from both lists keeps it from being offered again in
                // either the inner or the outer auction.
                bidAdsList.remove(willShowBid);
                bidResponseList.remove(willShowBid);
                willShowBid = null;
                DebugLog.log("FbiddingVideo FbiddingVideo [show] remove response and ad");

                //展示广告后canBid置成false
                DebugLog.logAd("FbiddingVideo", "show", "fbidding", "video", null, "canBid 置为 false");
                // Closes video for outer bidding while the ad is showing, the counterpart of the
                // true set in the bid callbacks.
                AdManager.canbidValueMap.put("video", false);

                //停止随机拉取
                DebugLog.logAd("FbiddingVideo", "show", "fbidding", "video", null, "关闭随机拉取...");
                // Random bid pulling stops during playback; loss is what starts it again.
                AdManager.getInstance().stopRandomBidding("video");
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.printException("FbiddingVideoshow error", e);
        }

    }

    @Override
    public void win(BidResponseAdBean adBean) {

        // Does nothing for a null response. Otherwise it stops the bidding check, skips responses
        // whose ad is already loaded, and loads the ad from the winning payload.
        if (adBean == null) {
            DebugLog.logAd("FbiddingVideo", "win", "fbidding", "video", null, "检测请求回来的回执是null-> 逻辑停止...返回！");
            //logic ...回执是null逻辑停止
        } else {
            try {
                loading = false;
                DebugLog.logAd("FbiddingVideo", "win", "fbidding", "video", null, "开始去拉取广告load bidAd...loadAdFromBid！");
                // Stops the bidding check before the duplicate test below, so the check is stopped
                // even when no new load happens.
                AdManager.getInstance().stopCheckBidding("video");

                // A response whose ad is already loaded is not reported as a win or loaded a
                // second time.
                if (bidAdsList.contains(adBean)) {
                    DebugLog.log("FbiddingVideo has filled ad, " + adBean.getPrice());
                    return;
                }

                //通知外拍成功
                adBean.bidResponse.notifyWin();
                if (DebugLog.isDebug()) {
                    DebugLog.log("FbiddingVideo _bidding广告...send.....Win ");
                }
                //外拍后拉取广告
                String payload = adBean.bidResponse.getPayload();
                // The payload is parsed as JSON only to copy its encrypted_cpm field into the ad
                // data, and the same raw payload is then passed as the bid for the load. A payload
                // that is not JSON throws before any load starts.
                JSONObject ext = new JSONObject(payload);
                String encrypted_cpm = ext.optString("encrypted_cpm");
                adData.putExt("fb_encryption_cpm", encrypted_cpm);

                // The ad is built for the placement named in the response, and a new listener
                // bound to this response tracks it.
                RewardedVideoAd ad = new RewardedVideoAd(CoreInitializer.app, adBean.bidResponse.getPlacementId());
                RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = ad.buildLoadAdConfig().withAdListener(new AdListener(adBean)).withBid(payload).build();

                // onAdStartLoad fires before loadAd, so start-of-load is reported even if the load
                // then fails at once.
                adsListener.onAdStartLoad(adData);
                ad.loadAd(loadAdConfig);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError("FbiddingVideo " + e);
            }
        }

    }

    /**
     * Links the events of one loaded ad back to its bid response: success files it in bidAdsList,
     * failure reports a loss and drops it, and close destroys it.
     */
    class AdListener implements RewardedVideoAdListener {

        BidResponseAdBean bean;

        public AdListener(BidResponseAdBean bean) {
            this.bean = bean;
        }

        @Override
        public void onRewardedVideoCompleted() {
            adsListener.onAdViewEnd(adData);
            adsListener.onRewarded(adData);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            ready = false;
            loading = false;
            String errorMsg = adError.getErrorCode() + " Message: ->" + adError.getErrorMessage();
            adsListener.onAdError(adData, errorMsg, null);

            //处理加载报错逻辑，回执通知loss
            bean.bidResponse.notifyLoss();
            // A failed load removes the response from both lists, so neither auction can pick it
            // again.
            bidAdsList.remove(bean);
            bidResponseList.remove(bean);
            if (DebugLog.isDebug()) {
                DebugLog.log("FbiddingVideo _bidding广告...send.....loss: ");
                DebugLog.log("FbiddingVideo _bidding广告缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            loading = false;

            // The loaded ad and its load time are stored in the bean, and isAdLoadedTimeOut later
            // measures from that time.
            bean.ad = ad;
            bean.adLoadedTime = System.currentTimeMillis();
            // Only from here on can isReady choose this response.
            bidAdsList.add(bean);

            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            adsListener.onAdShow(adData);
        }

        @Override
        public void onRewardedVideoClosed() {
            ((RewardedVideoAd) bean.ad).destroy();
            // The ad is destroyed before the close is reported, so nothing after the close can
            // replay it.
            adsListener.onAdClosed(adData);
        }
    }

    @Override
    public void loss(BidResponseAdBean adBean) {
        // Reports a lost outer auction for a non-null response and restarts random bid pulling.
        // The response stays cached, so it can still win a later auction or expire.
        if (adBean == null) {
            DebugLog.logAd("FbiddingVideo", "loss", null, "video", null, "检测请求回来的回执是null-> 逻辑停止...返回！");
            //logic ...回执是null逻辑停止
        } else {
            loading = false;
            // The loss notice is sent, but the response is not removed from either list here.
            adBean.bidResponse.notifyLoss();
            DebugLog.log("FbiddingVideo _bidding广告...send.....loss: ");
            //开始随机拉取
            AdManager.getInstance().startRandomBidding("video");
        }
    }

    @Override
    public boolean isFbidPriceSuccess() {
        // Always false, so callers of this check never see a winning price from this adapter.
        return false;
    }

    @Override
    public String getName() {
        // The fixed name this adapter reports, the same label the bid callbacks use in their log
        // calls.
        return "fbidding";
    }
}
