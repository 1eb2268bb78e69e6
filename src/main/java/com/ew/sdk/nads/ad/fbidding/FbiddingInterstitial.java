package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.model.BidResponseSort;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class FbiddingInterstitial extends InterstitialAdAdapter implements BiddingAdapter{

	private String appId;

	/**
	 * Gate for getMaxBidResponseAdBean, which returns null while this is false. The bid callback
	 * clears it on a new response and sets it again after trimming.
	 */
	boolean isLock = true;

	/**
	 * Bound to one bid response, so load results and errors act on that entry in both lists.
	 */
	class AdListener implements InterstitialAdListener{
		
		BidResponseAdBean bean;
		
		public AdListener(BidResponseAdBean bean) {
			this.bean = bean;
		}

		@Override
		public void onInterstitialDisplayed(Ad ad) {

		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			((InterstitialAd) ad).destroy();
			adsListener.onAdClosed(adData);
		}

		/**
		 * A failed load reports a loss for this bid and drops it from both lists, so it cannot be
		 * picked again.
		 */
		@Override
		public void onError(Ad ad, AdError adError) {

			adsListener
					.onAdError(adData, adError.getErrorCode()+ " Message: ->" + adError.getErrorMessage(), null);
			bean.bidResponse.notifyLoss();
			bidAdsList.remove(bean);
			bidResponseList.remove(bean);
			if (DebugLog.isDebug()) {
				DebugLog.log("FbiddingInterstitial _bidding广告...send.....loss: ");
				DebugLog.log("FbiddingInterstitial _bidding广告缓存失败移除该集合的回执...  ");
			}

		}

		/**
		 * Only a loaded ad enters bidAdsList, and isReady looks at nothing else.
		 */
		@Override
		public void onAdLoaded(Ad ad) {
            bean.ad = ad;
            bean.adLoadedTime = System.currentTimeMillis();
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
	}

    /**
     * Bidding runs on its own thread and these lists are changed from callbacks too. Copy-on-write
     * iteration works on a snapshot, so removals during a loop do not throw.
     */
    public CopyOnWriteArrayList<BidResponseAdBean> bidResponseList = new CopyOnWriteArrayList<BidResponseAdBean>();
    public CopyOnWriteArrayList<BidResponseAdBean> bidAdsList = new CopyOnWriteArrayList<BidResponseAdBean>();
    BidResponseSort bidSort = new BidResponseSort();
    /**
     * Set by isReady and consumed by show; stays null until isReady finds a loaded, unexpired ad.
     */
    BidResponseAdBean bidToShow = null;

	/**
	 * Every early exit clears loading, so a skipped load does not leave the adapter marked busy.
	 */
	@Override
	public void loadAd() {
		try {
			if (adData == null) {
				DebugLog.log("FbiddingInterstitial" + " adData is null");
				this.loading = false;
				return;
			}

			if (checkMaxAndLoadControl()) {
				this.loading = false;
				return;
			}

			adData.adStartLoadTime = System.currentTimeMillis();
			adData.adLoadedTime = 0;
			adData.lastLoadFailedTime = 0;

			this.loading = true;

			if(!TextUtils.isEmpty(Constant.fbTestId))
			{
				AdSettings.addTestDevice(Constant.fbTestId);
			}

			// If the Audience Network SDK is not ready, initialization is started and this load is
			// abandoned; a later loadAd call has to retry.
			if(!AudienceNetworkAds.isInitialized(CoreInitializer.app)){
				this.loading = false;
				FbiddingSDK.initAd();
				DebugLog.log( "FbiddingInterstitial_Not initialized return!" );
				return;
			}


			if( Constant.childDirected )
			{
				AdSettings.setMixedAudience(true);
			}

			// the app id is the part of the placement id before the first underscore
			appId = ((AdBase) adData).adId.substring(0,((AdBase) adData).adId.indexOf("_"));

			// Expired responses are pruned before a new bid joins the list.
			checkResponseTimeOut();

			// The bid request runs off the calling thread; its result arrives in
			// FbiddingInterstitial$2.
			new Thread(new FbiddingInterstitial$1(this)).start();

		}catch(Exception e){
			// An adId without "_" makes the app id substring throw; loading is cleared here as
			// well.
			this.loading = false;
			e.printStackTrace();
			DebugLog.logException("FbiddingInterstitialloadAd error", e);
		}

	}

	/**
	 * Drops timed-out responses from bidResponseList. A timed-out response leaves bidAdsList only
	 * if its loaded ad has timed out as well, and that ad is destroyed. No loss notice is sent here.
	 */
	private void checkResponseTimeOut() {
		try {
            CopyOnWriteArrayList<BidResponseAdBean> removeList = null;
            CopyOnWriteArrayList<BidResponseAdBean> removeList2 = null;
            for (BidResponseAdBean bidResponseAdBean : bidResponseList) {
                if (bidResponseAdBean != null &&
                        bidResponseAdBean.isResponseTimeOut()) {
                    if (removeList == null) {
                        removeList = new CopyOnWriteArrayList<BidResponseAdBean>();
                    }
                    removeList.add(bidResponseAdBean);
                    DebugLog.log("FbiddingInterstitial checkResponseTimeOut isResponseTimeOut: " +bidResponseAdBean.getPrice());

                    if (bidAdsList.contains(bidResponseAdBean) &&
                            bidResponseAdBean.isAdLoadedTimeOut()) {
                        if (removeList2 == null) {
                            removeList2 = new CopyOnWriteArrayList<BidResponseAdBean>();
                        }
                        removeList2.add(bidResponseAdBean);
                        ((InterstitialAd) bidResponseAdBean.ad).destroy();
                        DebugLog.log("FbiddingInterstitial checkResponseTimeOut isAdLoadedTimeOut: " +bidResponseAdBean.getPrice());
                    }
                }
            }
            if (removeList != null) {
                bidResponseList.removeAll(removeList);
            }
            if (removeList2 != null) {
                this.bidAdsList.removeAll(removeList2);
            }

		}catch(Exception e){
			e.printStackTrace();
			DebugLog.logError("FbiddingInterstitialcheckResponseTimeOut is error "+e);
		}
	}

	/**
	 * Returns true when loading must be skipped. That happens when the impression cap is reached
	 * (e.g. max 5, had 5) or when AdCtrlManager disables init or load. An exception counts as
	 * allowed.
	 */
	private boolean checkMaxAndLoadControl() {
	    try {
            AdsData adData = (AdsData)this.adData;

            boolean isMAX = adData.current_impressions.max_impressions <= adData.current_impressions.had_impressions;
            if( isMAX)
            {
                DebugLog.log("interstitial _Fbidding isMAX "+isMAX+ "bidding到了最大的展示数"+" ->return");
                return true;
            }

            boolean canInit = AdCtrlManager.getInstance().checkInit(adData.type, adData.name);
            boolean canLoad = AdCtrlManager.getInstance().checkLoad(adData.type, adData.name,adData.adId);

            DebugLog.log("interstitial _Fbidding ...检查初始化受close_init控制与否 : "+canInit+"  检查加载受close_load控制与否 : "+canLoad);

            if (!canInit || !canLoad)
            {
                return true;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            DebugLog.logError("FbiddingInterstitial" +" maxAndInitLoadCtrl"+e);
        }

	    return false;
    }

    /**
     * Sorts loaded bids by bidSort and drops expired loaded ads, sending a loss notice for each
     * and destroying the ad.
     * It picks the first unexpired one as bidToShow, and that bid's price becomes the adData
     * score. Returns false when nothing qualifies.
     */
    @Override
	public boolean isReady() {
	    boolean ask = false;
	    try {

            if (bidAdsList != null && bidAdsList.size() > 0) {
                Collections.sort(bidAdsList, bidSort);
                CopyOnWriteArrayList<BidResponseAdBean> removeList = null;
                CopyOnWriteArrayList<BidResponseAdBean> removeResponseList = null;
                for (BidResponseAdBean bidResponseAdBean : bidAdsList) {
                    if (bidResponseAdBean.isAdLoadedTimeOut()) {
                        if (bidResponseAdBean.isAdLoadedTimeOut()) {
                            if (removeList == null) {
                                removeList = new CopyOnWriteArrayList<BidResponseAdBean>();
                            }
                            bidResponseAdBean.bidResponse.notifyLoss();
                            ((InterstitialAd) bidResponseAdBean.ad).destroy();
                            removeList.add(bidResponseAdBean);
                            DebugLog.log("FbiddingInterstitial [isReady] isAdLoadedTimeOut: " + bidResponseAdBean.getPrice() + " _next will remove_notifyLoss");

                            if (bidResponseList.contains(bidResponseAdBean)) {
                                if (removeResponseList == null) {
                                    removeResponseList = new CopyOnWriteArrayList<BidResponseAdBean>();
                                }
                                removeResponseList.add(bidResponseAdBean);
                            }
                        }
                        continue;
                    } else {
                        ask = true;
                        this.bidToShow = bidResponseAdBean;
                        ((AdsData) adData).score = bidToShow.getPrice();
                        DebugLog.log("FbiddingInterstitial [isReady] has willShowBidAdBean");
                        break;
                    }
                }
                if (removeResponseList != null) {
                    this.bidResponseList.removeAll(removeResponseList);
                }
                if (removeList != null) {
                    this.bidAdsList.removeAll(removeList);
                }
            } else {
                DebugLog.log("FbiddingInterstitial [isReady] bidAdsList is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("FbiddingInterstitial is isReady error " + e);
        }
	    return ask;
	}

	
	final void bidInterstitial(final Context context){

		if (DebugLog.isDebug()) {
			DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", ((AdBase) adData).page,
					"开始请求以及拉取fbiddingInterstitial回执..." +
							"fbiddingInterstitial placementId = " + ((AdBase) adData).adId+" appId = "+appId);

		}

		new FacebookBidder.Builder(
				appId,
				((AdBase) adData).adId,
				FacebookAdBidFormat.INTERSTITIAL,
				BidderTokenProvider.getBidderToken(context))
                .setPlatformId(appId)
                .setTestMode(false)
				.buildWithNotifier()
				.retrieveBidWithNotificationCompleted( new FbiddingInterstitial$2(this) );
		
	}


	/**
	 * Returns the first response in bidSort order and writes its price into the adData score.
	 * Returns null while isLock is false or the list is empty.
	 */
	@Override
	public BidResponseAdBean getMaxBidResponseAdBean() {
		if (!isLock){
			DebugLog.log("FbiddingInterstitialgetMaxBidResponseAdBean + isLock = false -> return");
		    return null;
        }
        if (bidResponseList == null) return null;
        Iterator<BidResponseAdBean> iterator = bidResponseList.iterator();
        try {
            // Guards get(0) against an empty list.
            if (iterator.hasNext()) {
                Collections.sort(bidResponseList, bidSort);
                BidResponseAdBean bannerResponseAdBean = bidResponseList
                        .get(0);
                if (adData != null && adData instanceof AdsData) {
                    ((AdsData) adData).score = bannerResponseAdBean.getPrice();
                }
                return bannerResponseAdBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("FbiddingInterstitial getMaxBidResponseAdBean is error: "+e.getMessage());
        }
        return null;
    }

	/**
	 * Runs when this bid won the outside auction. It sends a win notice, stores the encrypted CPM
	 * from the payload as an extra, and loads the ad with the bid payload. A response already in
	 * bidAdsList has its ad loaded, so it is not loaded twice.
	 */
	@Override
	public void win(final BidResponseAdBean bidResponseAdBean) {
        if(bidResponseAdBean == null){
            DebugLog.logAdEvent("FbiddingInterstitial", "win", "fbidding", "interstitial", null, "检测请求回来的回执是null -> 逻辑停止...返回！");
            return;
        }
        try {
            this.loading = false;

			DebugLog.logAdEvent("FbiddingInterstitial","win","fbidding","interstitial",null,"外竞成功开始去拉取广告load bidAd...loadAdFromBid！");

            AdManager.getInstance().stopCheckBidding("interstitial");

				if (bidAdsList.contains(bidResponseAdBean)) {
				    DebugLog.log("FbiddingInterstitial has filled ad, "+ bidResponseAdBean.getPrice());
				    return;
                }

				bidResponseAdBean.bidResponse.notifyWin();
                if (DebugLog.isDebug()) {
                    DebugLog.log("FbiddingInterstitial _bidding广告...send.....Win ");
                }

                // The same payload is parsed for the CPM and passed to withBid. A payload that is
                // not a JSON object throws, and the catch skips the load.
                String payLoad = bidResponseAdBean.bidResponse.getPayload();
                JSONObject payLoadJsobObject = new JSONObject(payLoad);
                String cpm = payLoadJsobObject.optString("encrypted_cpm");
                adData.putExt( "fb_encryption_cpm" , cpm );

                InterstitialAd ad = new InterstitialAd(
                        CoreInitializer.app,
                        bidResponseAdBean.bidResponse.getPlacementId());

                InterstitialAd.InterstitialLoadAdConfig bid = ad.buildLoadAdConfig()
                        .withAdListener(new AdListener(bidResponseAdBean))
                        .withBid(payLoad)
                        .build();
			adsListener.onAdStartLoad(adData);
            ad.loadAd(bid);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("FbiddingInterstitial "+e);
        }
    }

	/**
	 * Sends a loss notice but leaves the response in bidResponseList, then restarts random bidding
	 * for interstitials.
	 */
	@Override
	public void loss( final BidResponseAdBean bidResponseAdBean) {
        try {
            if (bidResponseAdBean == null) {
                DebugLog.logAdEvent("FbiddingInterstitial", "loss", "fbidding", "interstitial", null, "检测请求回来的回执是null -> 逻辑停止...返回！");
                return;
            }

			this.loading = false;

			bidResponseAdBean.bidResponse.notifyLoss();

			if (DebugLog.isDebug()) {
				DebugLog.log("FbiddingInterstitial _bidding广告...send.....loss: ");
			}

			AdManager.getInstance().startRandomBidding("interstitial");
            
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("loss is error "+e);
        }
    }
	
	@Override
	public boolean isFbidPriceSuccess() {
		return false;
	}

	@Override
	public String getName() {
		return "fbidding";
	}

	/**
	 * Shows the ad picked by the last isReady call; without that call since the last show
	 * bidToShow is null and nothing is shown.
	 */
	@Override
	public void show(String page) {
	    try {
			// show the best bidding ad.
			if (bidToShow == null){
				DebugLog.logAdEvent("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "检测请求回来的回执是null -> 逻辑停止...返回！");
				return;
			}
			ready = false;
			((AdBase) adData).page = page;

				DebugLog.logAdEvent("FbiddingInterstitial","show","fbidding","interstitial",null,"bidding外竞价 Ad score < fbidding price ");
			((InterstitialAd) bidToShow.ad).show();

            // Removed after showing so the same bid is never shown twice.
            bidAdsList.remove(bidToShow);
            bidResponseList.remove(bidToShow);
            bidToShow = null;
            DebugLog.log("FbiddingInterstitial [show] remove response and ad");

			DebugLog.logAdEvent("FbiddingInterstitial","show","fbidding","interstitial",null,"canBid 置为 false");
			// Closes bidding for interstitials while this ad is on screen. The bid callback
			// reopens it only when no interstitial is showing.
			AdManager.getInstance().canbidValueMap.put("interstitial",false);
			DebugLog.logAdEvent("FbiddingInterstitial","show","fbidding","interstitial",null,"关闭随机拉取...");
            AdManager.getInstance().stopRadomBidding("interstitial");
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logException("show error", e);
        }
	}





}
