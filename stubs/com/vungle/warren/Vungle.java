// Stand-in for Vungle's SDK (com.vungle:publisher-sdk-android 6.8): init, loads and plays answer on the main
// looper. A load before init fails with code 9 (not initialized); a loaded placement plays once, full screen
// (playAd) or as an MREC view (getNativeAd). The ad on screen is the test hook VungleNativeAd.showing.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    static Context context;
    private static Consent consent;
    private static String consentVersion;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The app id is ignored and init always succeeds here; Vungle's init uses the id and can fail.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        Vungle.context = context.getApplicationContext();
        post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    /**
     * Only stores the consent; nothing here reads it.
     */
    public static void updateConsentStatus(Consent status, String version) {
        consent = status;
        consentVersion = version;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException(9));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (loaded.remove(placementId)) {
            new VungleNativeAd(placementId, callback, true).start();
        } else {
            post(() -> callback.onError(placementId, new VungleException(initialized ? 10 : 9)));
        }
    }

    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            return null;
        }
        VungleNativeAd ad = new VungleNativeAd(placementId, callback, false);
        ad.start();
        return ad;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
