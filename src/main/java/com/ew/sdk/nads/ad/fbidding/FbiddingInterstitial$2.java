package com.ew.sdk.nads.ad.fbidding;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.facebook.ads.InterstitialAd;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.zenratra.utils.DebugLog;

import java.util.Collections;

/**
 * Receives the result of the bid request started by bidInterstitial.
 */
class FbiddingInterstitial$2 implements BidResponseCallback {
	final FbiddingInterstitial interstitial;

	/**
	 * A new response marks the adapter ready and joins bidResponseList. The list is re-sorted so
	 * index 0 holds the top entry by bidSort.
	 */
	public void handleBidResponse(BidWithNotification bid) {
		try {
			interstitial.loading = false;
			interstitial.ready = true;
			// While false, getMaxBidResponseAdBean returns null, so the list is not read while
			// this callback is still adding, sorting and trimming it.
			interstitial.isLock = false;

			long time = System.currentTimeMillis();
			BidResponseAdBean bean = new BidResponseAdBean(interstitial.adData, time, bid);
			if (DebugLog.isDebug()) {
				DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial!", interstitial.adData.name, "interstitial", ((AdBase) interstitial.adData).page,
						"新回执拉取成功! Time: "+time+" _Price: "+bean.getPrice());
			}

			DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial", interstitial.adData.name, "interstitial", ((AdBase) interstitial.adData).page,
				"开始bidding内部竞价...");
			interstitial.bidResponseList.add(bean);
			Collections.sort(interstitial.bidResponseList, interstitial.bidSort);
			BidResponseAdBean maxBidResponseAdBean1 = interstitial.bidResponseList.get(0);
			if (maxBidResponseAdBean1 == bean) {
				DebugLog.log("FbiddingInterstitial 新回执内竞成功");
			} else {
				DebugLog.log("FbiddingInterstitial 新回执内竞失败, maxPrice: " + maxBidResponseAdBean1.getPrice());
			}

			// keep only the two highest-priced responses
			if (!interstitial.isLock) {
				// With responses sorted as A, B, C, D, entries C and D get a loss notice and leave
				// both lists, a loaded ad of theirs destroyed; A and B are untouched.
				for (int i = 0; i < interstitial.bidResponseList.size(); i++){
					if (i>=2){
						BidResponseAdBean bidResponseAdBean = interstitial.bidResponseList.remove(i--);
						bidResponseAdBean.bidResponse.notifyLoss();
						if (interstitial.bidAdsList.remove(bidResponseAdBean)) {
							((InterstitialAd) bidResponseAdBean.ad).destroy();
						}
						DebugLog.log("FbiddingInterstitial 扔掉超出的低价回执: "+bidResponseAdBean.getPrice()+"_notifyLoss");
					}
				}
				interstitial.isLock = true;
			}

			AdManager.getInstance().startCheckBidding("interstitial");

			// While an interstitial is on screen, the new response is stored but not offered to
			// the outside auction yet.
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
	 * Only a cached response can still be offered after a failed request; with an empty list there
	 * is nothing to bid.
	 */
	public void handleBidResponseFailure(String errorMessage) {
		interstitial.loading = false;
		interstitial.ready = false;
		if (DebugLog.isDebug()) {
			DebugLog.logAdEvent("FbiddingInterstitial", "bidInterstitial", interstitial.adData.name, "interstitial", ((AdBase) interstitial.adData).page,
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

	FbiddingInterstitial$2(FbiddingInterstitial interstitial ) {
		this.interstitial=interstitial;
	}
}
