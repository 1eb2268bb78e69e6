/*
 * Abstract base Application that stores itself and the subclass's debug and ads choices in
 * companion fields on creation, then configures SDKAgent, Umeng and Adjust and sets up
 * interstitial ad listening. Subclasses must supply isDebugBuild and may override the key, token,
 * channel and zone getters, which default to string resources.
 */
package com.zaldelia.lib.ixtafen

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import androidx.multidex.MultiDex
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.ew.sdk.BaseApplication
import com.ew.sdk.SDKAgent
import com.zaldelia.lib.ixtafen.ads.InterstitialAds
import com.umeng.commonsdk.UMConfigure

/**
 * Base Application that sets up the SDKs.
 */
abstract class IxtafenApplication : BaseApplication() {
    /**
     * Whether debug mode is enabled.
     */
    abstract fun isDebugBuild(): Boolean

    /**
     * Whether ads should be enabled.
     */
    open fun isAdsEnable(): Boolean {
        return true
    }

    /**
     * Store channel for Umeng.
     */
    open fun getStoreChannel(): String {
        return getString(R.string.store_channel)
    }

    /**
     * Umeng app key.
     */
    open fun getUmengKey(): String {
        return getString(R.string.umeng_sdk_key)
    }

    /**
     * Unity ad zone id.
     */
    open fun getUnityZoneId(): String {
        return getString(R.string.unity_zone_id)
    }

    /**
     * Adjust token.
     */
    open fun getAdjustToken(): String {
        return getString(R.string.adjust_token)
    }

    /**
     * Static state shared across the app. APPCONTEXT is lateinit, so reading it before onCreate
     * throws, and both flags keep their defaults until onCreate runs.
     */
    companion object state {
        @SuppressLint("StaticFieldLeak")
        public lateinit var APPCONTEXT: Context

        /**
         * Private setters leave onCreate as the only writer, and Java callers see the getters as
         * isDebugFlag and isAdsFlag.
         */
        @get:JvmName("isDebugFlag")
        public var isDebug: Boolean = false
            private set

        @get:JvmName("isAdsFlag")
        public var isAdsEnable: Boolean = true
            private set

        /**
         * Main thread handler.
         */
        public val mainHandler: Handler = Handler()
    }

    override fun onCreate() {
        super.onCreate()
        APPCONTEXT = this
        isDebug = isDebugBuild()
        // Here the unqualified name on the left resolves to the companion property and the call on
        // the right to the overridable method, so subclasses decide the flag.
        isAdsEnable = isAdsEnable()

        SDKAgent.setDebug(isDebug)
        SDKAgent.autoShowPolicy(false)
        SDKAgent.setTransparentNavBar(true)
        SDKAgent.setHomeShowInterstitial(false)
        SDKAgent.setUnityZoneId(getUnityZoneId())
        SDKAgent.setVersionCheckEnable(false)
        UMConfigure.init(this, getUmengKey(), getStoreChannel(), UMConfigure.DEVICE_TYPE_PHONE, null)

        // Adjust is configured for the production environment even when isDebug is true.
        val adjustConfig = AdjustConfig(this, getAdjustToken(), AdjustConfig.ENVIRONMENT_PRODUCTION)
        Adjust.onCreate(adjustConfig)
        registerActivityLifecycleCallbacks(ActivityCallbacks())

        InterstitialAds.setupAdListener()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed right after the base context is attached, before onCreate runs.
        MultiDex.install(this)
    }

    /**
     * Only pause and resume do any work, forwarding each activity transition to Adjust; the other
     * callbacks are empty.
     */
    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }
    }
}
