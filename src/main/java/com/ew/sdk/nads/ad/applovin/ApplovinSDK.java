/*
 * Initializes the AppLovin SDK once per process for the banner, interstitial and video adapters,
 * which call initAd while the static flag is false. Before initializing, it pushes age-restriction
 * and consent settings from PluginRegistry into AppLovinPrivacySettings. It initializes and sets
 * the flag only when the manifest holds a non-empty SDK key.
 */
package com.ew.sdk.nads.ad.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ManifestUtils;

public class ApplovinSDK {

    public static final String TAG = "ApplovinSDK";
    /**
     * Becomes true only after initializeSdk runs with a key present; a missing key leaves it
     * false, so each later load retries.
     */
    public static boolean ApplovinSDKInitialized = false;

    public static void initAd(){

        try {
            if (ApplovinSDKInitialized){
                if (DebugLog.isDebugEnabled()) DebugLog.logDebug("ApplovinSDK is Initialized...");
                return;
            }
            String appLovinKey = ManifestUtils.readMetaData( CoreInitializer.app,"applovin.sdk.key");
            // A user aged 16 or over is reported as not age-restricted, while age 15 sets the
            // restricted flag to true.
            if (PluginRegistry.userAge >= 16) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, CoreInitializer.app.getApplicationContext());
            }else {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, CoreInitializer.app.getApplicationContext());
            }
            // Consent is reported only when both flags are true; if either is false, no consent is
            // reported.
            if (PluginRegistry.confirmGdpr && PluginRegistry.agreePolicy){
                AppLovinPrivacySettings.setHasUserConsent(true, CoreInitializer.app.getApplicationContext());
            }else {
                AppLovinPrivacySettings.setHasUserConsent(false, CoreInitializer.app.getApplicationContext());
            }
            // An empty key is printed as is, while a non-empty key is masked as "***".
            if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent(TAG, "initAd", "applovin", null, null,"sdk_key = "+(TextUtils.isEmpty(appLovinKey) ? appLovinKey : "***"));
            if (!TextUtils.isEmpty(appLovinKey)) {
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent(TAG, "initAd", "applovin", null, null,"init ad...");
                // The privacy settings above are applied first, so they are in place when the SDK
                // starts.
                AppLovinSdk.initializeSdk(CoreInitializer.app);
                ApplovinSDKInitialized = true;
            }else {
                if (DebugLog.isDebugEnabled()) DebugLog.logAdEvent(TAG, "initAd", "applovin", null, null,"applovin sdk key is null !");
            }
        } catch (Exception e) {
            // Failures are only printed; the flag stays false, so the next load tries again.
            e.printStackTrace();
        }
    }
}
