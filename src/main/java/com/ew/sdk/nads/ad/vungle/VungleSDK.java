/*
 * Static helpers shared by the Vungle adapters. initAd sets consent from the GDPR flags and starts
 * the SDK when an app id is configured, and on success SdkInitCallback asks the ad manager to
 * cache each ad type that has a created Vungle adapter. getPlacementId and findAdData map between
 * host ad ids, placement ids and ad records. The adapters call initAd whenever they find the SDK
 * uninitialized or get error code 9; the early return makes such calls do nothing once the SDK
 * reports initialized.
 */
package com.ew.sdk.nads.ad.vungle;

import android.text.TextUtils;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;

public class VungleSDK {

    public static void initAd() {
        if (Vungle.isInitialized()) {
            if (DebugLog.isDebug()) {
                DebugLog.log("NGAds_VungleSDK_in isInitialized is true -> return!");
            }
            return;
        }
        try {
            String appId = AdConfigService.getInstance().vungleAppId;
            // With no app id the SDK is never started, so every adapter load keeps failing with
            // the not-initialized error.
            if (TextUtils.isEmpty(appId)) {
                if (DebugLog.isDebug()) {
                    DebugLog.log("NGAds_VungleSDK_vungleAppId is null!");
                }
                return;
            }

            // Update consent status
            if (PluginRegistry.gdprCheckEnabled && PluginRegistry.agreePolicy) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            } else {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
            }

            // Init runs asynchronously; its result arrives in SdkInitCallback.
            Vungle.init(appId, CoreInitializer.app.getApplicationContext(), createInitCallback());

            if (DebugLog.isDebug()) {
                DebugLog.log("NGAds_VungleSDK_start init");
            }
        } catch (Exception e) {
            // Setup exceptions are logged and swallowed; the caller gets no signal, and the next
            // initAd call tries again.
            e.printStackTrace();
            DebugLog.logError(e);
        }
    }

    private static InitCallback createInitCallback() {
        return new SdkInitCallback();
    }

    /**
     * Returns the text after the first underscore: "vungle_abc" gives "abc", "a_b_c" gives "b_c",
     * "abc_" gives "". A null or empty id, no underscore, or an underscore at index 0 gives null.
     */
    protected static String getPlacementId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        } else {
            int index = adId.indexOf("_");
            if (index > 0) {
                try {
                    return adId.substring(index + 1);
                } catch (Exception e) {
                    DebugLog.logError(e);
                }
            }
            return null;
        }
    }

    protected static AdBase findAdData(String type, String id) {
        if (!TextUtils.isEmpty(id)) {
            // The key is the hash of "vungle" + id + type, e.g. id "abc" with type "video" looks
            // up "vungleabcvideo".hashCode(); an empty id returns null without a lookup.
            int key = ("vungle" + id + type).hashCode();
            return AdConfigService.getInstance().adDatas_AdIds.get(key);
        }

        return null;
    }

    /**
     * In each ad list, stops at the first Vungle entry whose adapter has been created and caches
     * that entry's type; later lists are still scanned, so a type can be requested once per list.
     */
    static void cacheAutoCachedAds() {
        if (AdConfigService.getInstance().allAdDatas != null) {
            int keySize = AdConfigService.getInstance().allAdDatas.size();
            if (keySize > 0) {
                for (int i = 0; i < keySize; i++) {
                    ArrayList<AdsData> adList = AdConfigService.getInstance().allAdDatas.valueAt(i);
                    if (adList != null) {
                        int adListSize = adList.size();
                        if (adListSize > 0) {
                            for (int j = 0; j < adListSize; j++) {
                                AdsData adData = adList.get(j);
                                if ("vungle".equals(adData.name)) {
                                    if (AdManager.getInstance().getCreatedAdAdapter(adData) != null) {
                                        AdManager.getInstance().cache(adData.type, "vungle");
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    static final class SdkInitCallback implements InitCallback {

        @Override
        public void onSuccess() {
            if (DebugLog.isDebug()) {
                DebugLog.logAd("NGAds_VungleSDK", "onSuccess", "vungle", null, null, "init success !");
            }

            try {
                // Caching errors are logged here so they do not propagate out of the SDK's
                // callback.
                VungleSDK.cacheAutoCachedAds();
            } catch (Exception e) {
                DebugLog.logError(e);
            }

        }

        @Override
        public void onError(VungleException exception) {
            // An init failure is only logged; nothing retries until an adapter calls initAd again.
            if (DebugLog.isDebug()) {
                DebugLog.logAd("NGAds_VungleSDK", "onError", "vungle", null, null, exception.getLocalizedMessage());
            }

        }

        @Override
        public void onAutoCacheAdAvailable(String placementId) {
            if (DebugLog.isDebug()) {
                DebugLog.logAd("NGAds_VungleSDK", "onAutoCacheAdAvailable", "vungle", null, null, "auto-cached ad cache success! placement id = " + placementId);
            }
        }
    }
}
