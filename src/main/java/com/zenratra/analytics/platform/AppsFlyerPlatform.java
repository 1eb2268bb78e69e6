/*
 * Starts AppsFlyer tracking when the APPSFLYER_SWITCH meta-data flag is on and a dev key is
 * configured. It passes the SDK a single shared conversion listener and the application from
 * CoreInitializer.app.
 */
package com.zenratra.analytics.platform;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;

import java.util.Map;

public class AppsFlyerPlatform {

	/**
	 * Created once when the class loads and handed to the SDK on each init call.
	 */
	private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
		@Override
		public void onConversionDataSuccess(Map<String, Object> conversionData) {
		}

		@Override
		public void onConversionDataFail(String error) {
		}

		@Override
		public void onAppOpenAttribution(Map<String, String> attributionData) {
		}

		@Override
		public void onAttributionFailure(String error) {
		}
	};


	public static void init(){

		boolean switchOn = ManifestUtils.getMetaBoolean(CoreInitializer.app, "APPSFLYER_SWITCH");
		if (DebugLog.isDebug()) {
			DebugLog.info("AppsFlyerPla switch==>"+switchOn);
		}

		if (switchOn){
			try {
				String devKey = ManifestUtils.getMetaString(CoreInitializer.app, "APPSFLYER_DEV_KEY");
				// A missing or empty dev key ends init before the SDK is touched, so tracking
				// never starts.
				if (TextUtils.isEmpty(devKey) || devKey == null){
					if (DebugLog.isDebug()) {
						DebugLog.info("AppsFlyerPla APPSFLYER_DEV_KEY is null!");
					}
					return;
				}

				// The SDK is initialised before tracking starts, using the same application
				// context for both calls.
				AppsFlyerLib.getInstance().init(devKey, conversionListener, CoreInitializer.app);
				AppsFlyerLib.getInstance().startTracking(CoreInitializer.app);

			}catch (Exception e){
				DebugLog.logError("AppsFlyerPla exception", e);
			}
		}
	}
}
