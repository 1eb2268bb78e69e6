package com.zaldelia.ixtafen.plumber.util

import android.app.Activity
import com.zaldelia.ixtafen.plumber.ui.dialog.ProductDialogHelper
import com.zaldelia.lib.ixtafen.ads.Analytics
import com.zaldelia.lib.ixtafen.ads.InterstitialAds
import com.zaldelia.utils.DebugLog
import com.zaldelia.utils.MarketUtils

/**
 * Utilities for Cocos related features.
 */
class CocosBridgeUtils {

    /**
     * Every bridge call reads this field, so each one does nothing, or passes null to the
     * analytics calls, until an activity is set.
     */
    companion object {
        fun setActivity(activity: Activity?) {
            mMainActivity = activity
        }

        /**
         * Logs a test message for debugging.
         */
        fun logTestMessage() {
            DebugLog.logDebug("CocosBridgeUtils1111")
            // The UI-thread hop is skipped entirely when no activity is set. Only the first
            // message is logged then.
            mMainActivity?.runOnUiThread {
                DebugLog.logDebug("CocosBridgeUtils222")
            }
        }

        /**
         * Opens the app rating page.
         */
        fun openRatePage() {
            DebugLog.logDebug("showRate1111")
            mMainActivity?.runOnUiThread {
                DebugLog.logDebug("showRate1111")
                // The lambda reads the field again, so clearing the activity between posting and
                // running throws here.
                MarketUtils.openMarket(mMainActivity, mMainActivity!!.packageName)
            }
        }

        /**
         * Checks if featured product data is available.
         */
        fun hasFeaturedProducts(): Boolean {
            val featured = FeaturedLoader.loadFeatured()
            // Needs all three to hold: the online param is present, its isOpen flag is set and its
            // adInfos list is non-empty.
            return featured != null && featured.isOpen && featured.adInfos.isNotEmpty()
        }

        /**
         * Shows the product recommendation dialog on UI thread.
         */
        fun showProductDialogOnUi() {
            mMainActivity?.runOnUiThread {
                // The check runs on the UI thread, so the online config is read when the dialog
                // would show, not when the call was made.
                if (hasFeaturedProducts()) {
                    ProductDialogHelper.show(mMainActivity!!)
                }
            }
        }

        /**
         * Tracks an Adjust analytics event.
         */
        fun trackAdjustEvent(eventId: String) {
            Analytics.trackAdjustEvent(eventId)
        }

        /**
         * Tracks a Umeng analytics event.
         */
        fun trackUmengEvent(eventId: String) {
            Analytics.trackUmengEvent(mMainActivity, eventId)
        }

        /**
         * Tracks a Umeng analytics event with value.
         */
        fun trackUmengEventWithValue(eventId: String, key: String, value: String) {
            Analytics.trackUmengEventWithParams(mMainActivity, eventId, key, value)
        }

        /**
         * Shows an interstitial ad with tracking.
         */
        fun showInterstitialAd() {
            // Availability is checked on the calling thread before posting. The show call and the
            // Adjust event run later, and only if an activity is set.
            if (InterstitialAds.hasInterstitial()) {
                mMainActivity?.runOnUiThread {
                    InterstitialAds.showInterstitial()
                    Analytics.trackAdjustEvent("bqj1l8")
                }
            }
        }

        /**
         * Reference to the main activity.
         */
        internal var mMainActivity: Activity? = null

        /**
         * Shows the product recommendation dialog.
         */
        @JvmStatic
        fun showProductDialog() {
            showProductDialogOnUi()
        }

        /**
         * Opens the app rating page.
         */
        @JvmStatic
        fun showRate() {
            openRatePage()
        }

        /**
         * Tracks an Adjust analytics event.
         */
        @JvmStatic
        fun adjust(eventId: String) {
            trackAdjustEvent(eventId)
        }

        /**
         * Tracks a Umeng analytics event.
         */
        @JvmStatic
        fun umeng(eventId: String) {
            trackUmengEvent(eventId)
        }

        /**
         * Tracks a Umeng analytics event with value.
         */
        @JvmStatic
        fun umeng(eventId: String, key: String, value: String) {
            trackUmengEventWithValue(eventId, key, value)
        }

        /**
         * Checks if featured product data is available.
         */
        @JvmStatic
        fun hasProductData(): Boolean {
            return hasFeaturedProducts()
        }

        /**
         * Logs a test message for debugging.
         */
        @JvmStatic
        fun test() {
            logTestMessage()
        }

        /**
         * Shows an interstitial ad.
         */
        @JvmStatic
        fun showInterstitial() {
            showInterstitialAd()
        }
    }
}
