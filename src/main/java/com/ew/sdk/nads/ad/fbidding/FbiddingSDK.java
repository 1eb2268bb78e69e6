/*
 * Starts Audience Network and the bidding kit. initAd returns at once when Audience Network
 * reports it is already initialized. Otherwise it initializes both SDKs and then runs a listened
 * initialization whose RetryInitListener repeats both calls once if that run reports failure.
 * Debug builds also turn on the bidding kit's debug flag.
 */
package com.ew.sdk.nads.ad.fbidding;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

public class FbiddingSDK {

	public static void initAd() {
		try{
			if( AudienceNetworkAds.isInitialized(CoreInitializer.app) ){
				DebugLog.logEvent("FbiddingSDK","initAd",null,"FbiddingSDK isInitialized Has been loaded!");
				return;
			}

			AudienceNetworkAds.initialize(CoreInitializer.app);
			BiddingKit.init(CoreInitializer.app.getApplicationContext());
			
			AudienceNetworkAds
				.buildInitSettings(CoreInitializer.app)
				.withInitListener(new RetryInitListener())
				.initialize();

			if (DebugLog.isDebug()) {
				BiddingKit.setDebugBuild(true);
			}
		
		}catch(Exception e){
			e.printStackTrace();
			DebugLog.printException(e);
		}
	}

	/**
	 * The retry makes no further check and has no listener, so a second failure is only logged in
	 * debug builds.
	 */
	static final class RetryInitListener implements AudienceNetworkAds.InitListener {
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

		RetryInitListener( ){
		}
	}
}
