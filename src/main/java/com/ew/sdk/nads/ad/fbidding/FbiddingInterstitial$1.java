package com.ew.sdk.nads.ad.fbidding;

import com.zenratra.core.plugin.CoreInitializer;

/**
 * Runs the bid request with the application context on its own thread.
 */
class FbiddingInterstitial$1 implements Runnable {
	final FbiddingInterstitial interstitial;
	
	FbiddingInterstitial$1( final FbiddingInterstitial interstitial )
	{
		this.interstitial = interstitial;
	}
	
	public void run() {
		interstitial.bidInterstitial(CoreInitializer.app);
	}
}
