package com.ew.sdk.nads.ad.fbidding;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

final class FbiddingSDK$1 implements AudienceNetworkAds.InitListener {
	/**
	 * A failed result triggers one more plain initialize. That call has no listener, so failure is
	 * not retried a second time.
	 */
	public void onInitialized(AudienceNetworkAds.InitResult result) {
		// retry initialization once if the first attempt failed
		if (!result.isSuccess()) {
			AudienceNetworkAds.initialize(CoreInitializer.app);
			BiddingKit.init(CoreInitializer.app.getApplicationContext());
		}

		if (DebugLog.isDebug()) {
			DebugLog.log("FacebookSDK onInitialized initResult: " + result.getMessage());
		}
	}

	FbiddingSDK$1( ){
	}
}
