/*
 * Initializes the Audience Network SDK: if it is already initialized it only logs, otherwise it
 * calls initialize directly and then again through init settings that carry a listener.
 */
package com.ew.sdk.nads.ad.facebook;

import com.facebook.ads.AudienceNetworkAds;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

public class FacebookSDK {

    public static void initAd() {
        try {

            if (AudienceNetworkAds.isInitialized(CoreInitializer.app)) {
                DebugLog.v("FacebookSDK", "initAd", null, "facebook Has been loaded!");
            }else {
                AudienceNetworkAds.initialize(CoreInitializer.app);
                // The listener retries with a plain initialize when the result is not a success,
                // and logs the result message only when DebugLog.isDebug() is true.
                AudienceNetworkAds
                        .buildInitSettings(CoreInitializer.app)
                        .withInitListener(new AudienceNetworkAds.InitListener() {
                            @Override
                            public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                                if (!initResult.isSuccess()) {
                                    AudienceNetworkAds.initialize(CoreInitializer.app);
                                }

                                if (DebugLog.isDebug()) {
                                    DebugLog.d("FacebookSDK onInitialized initResult: " + initResult.getMessage());
                                }
                            }
                        })
                        .initialize();
            }

        }catch(Exception e) {
            // Any exception is logged and swallowed, so callers never see it; the ad adapters
            // still initialize on demand before loading.
            DebugLog.e(e);
        }
    }
}
