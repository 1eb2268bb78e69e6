/*
 * Runs Audience Network header bidding for one interstitial placement. loadAd checks the
 * impression cap and load controls, makes sure the SDK is initialized, prunes stale responses and
 * requests a bid on a new thread. Each response lands in bidResponseList, which is sorted by
 * bidSort and cut to the top two, and AdManager is then asked to run the outside auction. A win
 * loads an ad from the bid payload, and AdListener adds it to bidAdsList once it loads. isReady
 * picks the best unexpired loaded ad into bidToShow, and show displays it and removes it from both
 * lists.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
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
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class FbiddingInterstitial extends InterstitialAdAdapter implements BiddingAdapter{

	/**
	 * Set on each loadAd from the placement id, and used as both app id and platform id when
	 * building the bidder, so bidInterstitial needs loadAd to have run first.
	 */
	private String appId;

	/**
	 * Starts true. handleBidResponse clears it before adding a response and sets it again after
	 * trimming. While it is false, getMaxBidResponseAdBean returns null.
	 */
	boolean isLock = true;

	/**
	 * One listener per won bid, bound to that bid's bean. It forwards Audience Network events to
	 * adsListener under the adapter's shared adData.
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
			// The ad is destroyed before the close is reported; show has already removed its bean
			// from both lists.
			adsListener.onAdClosed(adData);
		}

		@Override
		public void onError(Ad ad, AdError adError) {

			adsListener
					.onAdError(adData, adError.getErrorCode()+ " Message: ->" + adError.getErrorMessage(), null);
			// A failed load is reported to the bidder as lost, and the bean leaves both lists, so
			// neither isReady nor getMaxBidResponseAdBean can pick it again.
			bean.bidResponse.notifyLoss();
			bidAdsList.remove(bean);
			bidResponseList.remove(bean);
			if (DebugLog.isDebug()) {
				DebugLog.log("FbiddingInterstitial _bidding广告...send.....loss: ");
				DebugLog.log("FbiddingInterstitial _bidding广告缓存失败移除该集合的回执...  ");
			}

		}

		@Override
		public void onAdLoaded(Ad ad) {
            // adLoadedTime is the clock for the bean's isAdLoadedTimeOut. The bean joins
            // bidAdsList only here, so that list holds only beans whose ad has loaded.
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
     * Every response received and not yet dropped, loaded or not. It is cut to two entries after
     * each new response. Entries are removed by load errors, timeouts, trimming and show.
     */
    public CopyOnWriteArrayList<BidResponseAdBean> bidResponseList = new CopyOnWriteArrayList<BidResponseAdBean>();
    /**
     * Beans whose ad has loaded; isReady chooses from this pool. A bean can stay here after
     * checkResponseTimeOut drops it from bidResponseList, as long as its ad has not expired.
     */
    public CopyOnWriteArrayList<BidResponseAdBean> bidAdsList = new CopyOnWriteArrayList<BidResponseAdBean>();
    /**
     * After sorting with this comparator, the code treats index 0 as the highest-priced bid.
     */
    BidResponseSort bidSort = new BidResponseSort();
    /**
     * Set by isReady and cleared by show, so each show needs a fresh isReady first.
     */
    BidResponseAdBean bidToShow = null;

	@Override
	public void loadAd() {
		try {
			// Every early exit sets loading back to false, so a refused or failed load never
			// leaves the adapter marked as loading.
			if (adData == null) {
				DebugLog.log("FbiddingInterstitial" + " adData is null");
				this.loading = false;
				return;
			}

			// A true result means loading is blocked, either because the impression cap is reached
			// or because load control forbids it.
			if (checkMaxAndLoadControl()) {
				this.loading = false;
				return;
			}

			// The load timestamps are reset before a new request; the adsData state is shared with
			// the rest of the SDK.
			adData.adStartLoadTime = System.currentTimeMillis();
			adData.adLoadedTime = 0;
			adData.lastLoadFailedTime = 0;

			this.loading = true;

			if(!TextUtils.isEmpty(Constant.fbTestId))
			{
				AdSettings.addTestDevice(Constant.fbTestId);
			}

			// When the SDK is not ready, initialization is only started and this load is dropped;
			// a later loadAd call has to ask again.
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
			appId = adData.adId.substring(0,adData.adId.indexOf("_"));

			// Stale responses are pruned first, so the coming response is sorted against fresh
			// entries only.
			checkResponseTimeOut();

			// The bid request runs off the calling thread; its result arrives in
			// BidCallback.
			new Thread(new BidRequest(this)).start();

		}catch(Exception e){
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
            CopyOnWriteArrayList<BidResponseAdBean> removeAdsList = null;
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
                        if (removeAdsList == null) {
                            removeAdsList = new CopyOnWriteArrayList<BidResponseAdBean>();
                        }
                        removeAdsList.add(bidResponseAdBean);
                        ((InterstitialAd) bidResponseAdBean.ad).destroy();
                        DebugLog.log("FbiddingInterstitial checkResponseTimeOut isAdLoadedTimeOut: " +bidResponseAdBean.getPrice());
                    }
                }
            }
            if (removeList != null) {
                bidResponseList.removeAll(removeList);
            }
            if (removeAdsList != null) {
                this.bidAdsList.removeAll(removeAdsList);
            }

		}catch(Exception e){
			e.printStackTrace();
			DebugLog.logError("FbiddingInterstitialcheckResponseTimeOut is error "+e);
		}
	}

	/**
	 * Returns true when had_impressions has reached max_impressions (for example 5 of 5), or when
	 * AdCtrlManager denies init or load for this type, name and placement. On an exception it logs
	 * and returns false, which lets the load go ahead.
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

            // An empty pool skips everything, and the method returns false.
            if (bidAdsList != null && bidAdsList.size() > 0) {
                // Sorting first means the first unexpired entry met in the loop is the best one.
                // Expired entries in front of it are collected along the way, while entries after
                // the break are not checked.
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

                            // An expired loaded bid also leaves bidResponseList, so
                            // getMaxBidResponseAdBean cannot offer it to the outside auction
                            // again.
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
                // Removals are applied after the loop, so the loop runs over an unchanged sorted
                // list.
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

	
	/**
	 * Runs on the BidRequest thread. It builds a notifying FacebookBidder for the interstitial
	 * format with a bidder token taken from the context. The outcome arrives in BidCallback as
	 * either a response or a failure.
	 */
	final void bidInterstitial(final Context context){

		if (DebugLog.isDebug()) {
			DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page,
					"开始请求以及拉取fbiddingInterstitial回执..." +
							"fbiddingInterstitial placementId = " + adData.adId+" appId = "+appId);

		}

		new FacebookBidder.Builder(
				appId,
				adData.adId,
				FacebookAdBidFormat.INTERSTITIAL,
				BidderTokenProvider.getBidderToken(context))
                .setPlatformId(appId)
                .setTestMode(false)
				.buildWithNotifier()
				.retrieveBidWithNotificationCompleted( new BidCallback(this) );
		
	}


	/**
	 * Returns the head of the sorted bidResponseList, whether or not its ad has loaded, and sets
	 * adData.score to its price. The bean stays in the list. It returns null when the list is
	 * empty, while isLock is false, or on an error.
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
            // The iterator is used only to check that the list is not empty before sorting and
            // taking index 0.
            if (iterator.hasNext()) {
                Collections.sort(bidResponseList, bidSort);
                BidResponseAdBean maxPriceAdBean = bidResponseList
                        .get(0);
                if (adData != null && adData instanceof AdsData) {
                    ((AdsData) adData).score = maxPriceAdBean.getPrice();
                }
                return maxPriceAdBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("FbiddingInterstitial getMaxBidResponseAdBean is error: "+e.getMessage());
        }
        return null;
    }

	/**
	 * Called when this bid wins the outside auction. It clears loading and stops bid checking
	 * first. A bean already in bidAdsList returns without a second win notice. Otherwise it sends
	 * the win notice, stores encrypted_cpm from the payload, and loads an InterstitialAd using the
	 * payload as the bid. The result arrives in AdListener.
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

                String payLoad = bidResponseAdBean.bidResponse.getPayload();
                // A malformed payload throws here, so nothing is loaded, and the catch below only
                // logs. optString does not throw when the key is absent.
                JSONObject payLoadJsonObject = new JSONObject(payLoad);
                String cpm = payLoadJsonObject.optString("encrypted_cpm");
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
	 * Sends the loss notice and restarts random bidding. The bean is not removed from either list
	 * here.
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
			adData.page = page;

				DebugLog.logAdEvent("FbiddingInterstitial","show","fbidding","interstitial",null,"bidding外竞价 Ad score < fbidding price ");
			((InterstitialAd) bidToShow.ad).show();

            bidAdsList.remove(bidToShow);
            bidResponseList.remove(bidToShow);
            bidToShow = null;
            DebugLog.log("FbiddingInterstitial [show] remove response and ad");

			DebugLog.logAdEvent("FbiddingInterstitial","show","fbidding","interstitial",null,"canBid 置为 false");
			AdManager.getInstance().canbidValueMap.put("interstitial",false);
			DebugLog.logAdEvent("FbiddingInterstitial","show","fbidding","interstitial",null,"关闭随机拉取...");
            AdManager.getInstance().stopRandomBidding("interstitial");
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logException("show error", e);
        }
	}

	/**
	 * Runnable that makes loadAd's bid request off the calling thread.
	 */
	static class BidRequest implements Runnable {
		final FbiddingInterstitial interstitial;
	
		BidRequest( final FbiddingInterstitial interstitial )
		{
			this.interstitial = interstitial;
		}
	
		public void run() {
			interstitial.bidInterstitial(CoreInitializer.app);
		}
	}

	static class BidCallback implements BidResponseCallback {
		final FbiddingInterstitial interstitial;

		/**
		 * A fresh response marks the adapter ready and no longer loading. isLock stays cleared
		 * until the list has been sorted and trimmed.
		 */
		public void handleBidResponse(BidWithNotification bid) {
			try {
				interstitial.loading = false;
				interstitial.ready = true;
				interstitial.isLock = false;

				long time = System.currentTimeMillis();
				// The bean records the receipt time, which isResponseTimeOut and the checks in
				// isReady use later.
				BidResponseAdBean bean = new BidResponseAdBean(interstitial.adData, time, bid);
				if (DebugLog.isDebug()) {
					DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial!", interstitial.adData.name, "interstitial", interstitial.adData.page,
							"新回执拉取成功! Time: "+time+" _Price: "+bean.getPrice());
				}

				DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial", interstitial.adData.name, "interstitial", interstitial.adData.page,
					"开始bidding内部竞价...");
				interstitial.bidResponseList.add(bean);
				Collections.sort(interstitial.bidResponseList, interstitial.bidSort);
				BidResponseAdBean maxPriceAdBean = interstitial.bidResponseList.get(0);
				if (maxPriceAdBean == bean) {
					DebugLog.log("FbiddingInterstitial 新回执内竞成功");
				} else {
					DebugLog.log("FbiddingInterstitial 新回执内竞失败, maxPrice: " + maxPriceAdBean.getPrice());
				}

				// keep only the two highest-priced responses
				if (!interstitial.isLock) {
					// With responses sorted as A, B, C, D, entries C and D get a loss notice and leave
					// both lists, a loaded ad of theirs destroyed; A and B are untouched.
					for (int i = 0; i < interstitial.bidResponseList.size(); i++){
						if (i>=2){
							// remove(i--) keeps i at 2, so each later entry shifts into slot 2 and
							// is removed in turn. With four entries, i=2 removes C, i goes back to
							// 1 and then up to 2 again, D is removed, and the size of 2 ends the
							// loop.
							BidResponseAdBean bidResponseAdBean = interstitial.bidResponseList.remove(i--);
							bidResponseAdBean.bidResponse.notifyLoss();
							// remove returns true only if the bean had a loaded ad, and only then
							// is there an ad to destroy.
							if (interstitial.bidAdsList.remove(bidResponseAdBean)) {
								((InterstitialAd) bidResponseAdBean.ad).destroy();
							}
							DebugLog.log("FbiddingInterstitial 扔掉超出的低价回执: "+bidResponseAdBean.getPrice()+"_notifyLoss");
						}
					}
					interstitial.isLock = true;
				}

				AdManager.getInstance().startCheckBidding("interstitial");

				// While an interstitial is on screen, nothing more happens. Otherwise external
				// bidding is enabled and AdManager is asked to run its check.
				if(SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_INTERSTITIAL_HASH)){
					DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial", null,"interstitial",null,"判断当前正在展示广告,逻辑停止...  -> 返回return");
					return;
				}

				DebugLog.logAdEvent("FbiddingInterstitial","bidInterstitial",null,"interstitial",null,"当前无广告正在展示,可以进行外竞->canBid状态修改为true");
				AdManager.getInstance().canbidValueMap.put("interstitial",true);
				AdManager.getInstance().checkFBidding("interstitial");
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logError("FbiddingInterstitial handleBidResponse is error  "+e);
			}
		}

		/**
		 * A failed request still hands the cached responses to the outside auction, unless an
		 * interstitial is on screen. With nothing cached, it only clears the flags.
		 */
		public void handleBidResponseFailure(String errorMessage) {
			interstitial.loading = false;
			interstitial.ready = false;
			if (DebugLog.isDebug()) {
				DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial", interstitial.adData.name, "interstitial", interstitial.adData.page,
						"新回执拉取失败! ErrorMessage:" +errorMessage);
			}
			if (interstitial.bidResponseList != null && interstitial.bidResponseList.size() != 0) {
				DebugLog.log("FbiddingInterstitialbid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
				try {
					if(SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_INTERSTITIAL_HASH)){
						DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial", null,"interstitial",null,"判断当前正在展示广告,逻辑停止...  -> 返回return");
						return;
					}

					DebugLog.logAdEvent("FbiddingInterstitial","bidInterstitial",null,"interstitial",null,"当前无广告正在展示,可以进行外竞->canBid状态修改为true");
					AdManager.getInstance().canbidValueMap.put("interstitial",true);
					AdManager.getInstance().checkFBidding("interstitial");
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.logError("FbiddingInterstitialhandleBidResponseFailure is error "+e);
				}
			} else {
				DebugLog.log("FbiddingInterstitial...bid请求失败判断缓存池集合内没有值直接 ->return");
			}
		}

		BidCallback(FbiddingInterstitial interstitial ) {
			this.interstitial=interstitial;
		}
	}
}
