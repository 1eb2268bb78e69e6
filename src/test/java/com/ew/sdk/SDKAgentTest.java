/*
 * Robolectric tests that drive the app's start through SDKAgent against a local DevServer: setUp
 * points the core config at that server and clears SDKAgent's static start flags so each test
 * begins unstarted, and tearDown stops the server. One test walks a whole launch, from game view
 * and consent dialog through ad start, an interstitial asked for by the game and lifecycle, to a
 * second launch; the others check the deferred-start callback order and that each group of
 * SDKAgent pass-through calls reaches its module. Background work is awaited with runUntil.
 */
package com.ew.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.ad.applovin.ApplovinSDK;
import com.facebook.ads.InterstitialAd;
import com.ixtafen.common.R;
import com.zaldelia.ixtafen.plumber.MainActivity;
import com.zaldelia.ixtafen.plumber.MainApplication;
import com.zaldelia.ixtafen.plumber.config.SPConfig;
import com.zaldelia.ixtafen.plumber.util.CocosBridgeUtils;
import com.zaldelia.lib.ixtafen.IxtafenApplication;
import com.zaldelia.lib.ixtafen.ads.InterstitialAds;
import com.zaldelia.lib.ixtafen.listener.AdEventListener;
import com.zenratra.analytics.utils.YiException;
import com.zenratra.core.plugin.ConfigManager;
import com.zenratra.core.plugin.CoreInitializer;

import org.cocos2dx.lib.EngineService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import devserver.DevServer;

/**
 * The app's start through SDKAgent, with the stand-in server as the app's server.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKAgentTest {
    private DevServer server;

    /**
     * Counts onAdInitEnd calls instead of running the activity's own handling, so a test can see
     * how often ad start is reported to each activity.
     */
    public static class CountingActivity extends MainActivity {
        int adInitEnds;

        @Override
        public void onAdInitEnd() {
            adInitEnds++;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = DevServer.start();
        // the app's server setting, read by its start-up
        CoreInitializer.prefs.putString("server_domain", server.domain());
        // init runs after the domain is written, so the core reads this test's server address.
        CoreInitializer.getInstance().init();
        // These flags are static, so without clearing them an earlier test's start would carry
        // over.
        SDKAgent.initialized = false;
        SDKAgent.initPending = false;
        SDKAgent.initCallback = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls done up to 200 times, each round running 100 ms of main-looper time and sleeping 20 ms
     * of real time for background threads, about 4 s of real time in all; on timeout it returns
     * quietly and the caller's next assertion fails.
     */
    private static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void appStartsShowsTheGameAsksForConsentOnceAndStartsTheAds() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertTrue(CoreInitializer.app == app && MainApplication.appContext == app && IxtafenApplication.APPCONTEXT == app);
        assertTrue(IxtafenApplication.state.isAdsFlag());
        assertFalse(IxtafenApplication.state.isDebugFlag());

        // an EU user, who must consent
        server.replace("geo.json", "{\"country\": \"DE\", \"area_code\": \"49\", \"ip\": \"127.0.0.1\", \"is_eu\": \"1\"}");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the game view, the engine and the consent dialog
        // are up when it returns.
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class, launch).setup();
        final CountingActivity activity = controller.get();
        assertTrue(activity.findViewById(com.zaldelia.ixtafen.plumber.R.id.game_view) instanceof GLSurfaceView);
        assertTrue(EngineService.current.isRunning());

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Waits until the replaced geo answer, area code 49, has been read before accepting.
        runUntil(() -> "49".equals(SDKAgent.getAreaCode()));
        consent.findViewById(R.id.ewc_pp_accept).performClick();
        assertFalse(SPConfig.IS_SHOW_POLICY.<Boolean>getValue());

        // Waits for both the ad-start report and a loaded main-page interstitial; the next line
        // checks the report came only once.
        runUntil(() -> activity.adInitEnds > 0 && NGAdsAgent.hasInterstitial(SDKAgent.PAGE_MAIN));
        assertEquals(1, activity.adInitEnds);
        assertTrue(NGAdsAgent.hasInterstitial(SDKAgent.PAGE_MAIN));
        assertFalse(SDKAgent.getOnlineParam("featured").isEmpty());

        // the game asks for an interstitial; InterstitialAds relays the SDK's events
        final List<String> events = new ArrayList<>();
        // A dynamic proxy records the name of every listener method called on it.
        InterstitialAds.setAdEventListener((AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        InterstitialAds.setInterstitialListener(adBase -> events.add("interstitial shown"));
        // Cleared so the test sees the interstitial that this call opens.
        InterstitialAd.showing = null;
        CocosBridgeUtils.showInterstitial();
        // Showing is posted to the main looper, so it is run before the ad is closed.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd.showing.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.containsAll(Arrays.asList("interstitial shown", "onAdShow", "onAdClosed")));
        InterstitialAds.setAdEventListener(null);
        InterstitialAds.setInterstitialListener(null);

        // lifecycle reaches the services of project.json
        controller.pause();
        assertFalse(EngineService.current.isRunning());
        controller.stop().destroy();
        assertNull(EngineService.current);

        CountingActivity second = Robolectric.buildActivity(CountingActivity.class, launch).setup().get();
        // No new dialog: the latest is still the first launch's, since consent was already given.
        assertTrue(ShadowDialog.getLatestDialog() == consent);
        // Here runUntil spends its full 200 rounds, and the count must stay 0: ad start is not
        // reported again to a second activity.
        runUntil(() -> second.adInitEnds > 0);
        assertEquals(0, second.adInitEnds);

        // the process's next start (as BaseApplication restores it): the networks start with the answer
        ConfigManager.getInstance().restoreState();
        // Clearing the network's started flag and resetting the ads lets them start again as in a
        // fresh process, where the consent given above must reach the network's privacy settings.
        ApplovinSDK.ApplovinSDKInitialized = false;
        NGAdsAgent.resetAd();
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));
    }

    @Test
    public void deferredStartWaitsForInitModelTwoThenLoadsOnEveryUpdate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        SDKAgent.setInitCallback(new InitCallback() {
            @Override public void onStart() { calls.add("start"); }
            @Override public void onEnd() { calls.add("end"); }
        });
        // With initModel 0, onStart fires within this call, and onEnd only after background
        // start-up.
        SDKAgent.onCreate(activity, 0);
        assertEquals("start", calls.get(0));
        runUntil(SDKAgent::isInitialized);
        assertEquals("[start, end]", calls.toString());

        // initModel 2 loads the self-ad data at once now that start-up is done, and reports nothing
        SDKAgent.onCreate(activity, 2);
        // The pending flag stays set, and no second start or end is reported.
        assertTrue(SDKAgent.initPending);
        assertTrue(SDKAgent.hasMore());
        assertEquals("[start, end]", calls.toString());
    }

    @Test
    public void passThroughGroupsReachTheirModules() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAgent.onCreate(activity, new InitCallback() {
            @Override public void onStart() { }
            @Override public void onEnd() { }
        });
        // Waits for start-up and a loaded pause-page interstitial before resuming.
        runUntil(() -> SDKAgent.isInitialized() && SDKAgent.hasInterstitial(SDKAgent.PAGE_PAUSE));
        SDKAgent.onResume(activity);

        // ads
        InterstitialAd.showing = null;
        SDKAgent.showInterstitial(SDKAgent.PAGE_PAUSE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SDKAgent.canBackPressed());
        assertNotNull(InterstitialAd.showing);
        InterstitialAd.showing.close();
        shadowOf(Looper.getMainLooper()).idle();
        // self ads and online parameters
        assertTrue(SDKAgent.hasMore());
        assertFalse(SDKAgent.getSelfNativeAdData(SDKAgent.TYPE_NATIVE, 1).isEmpty());
        // analytics
        assertTrue(SDKAgent.getAppInstallTime() > 0);
        // An empty event name must throw YiException; reaching the AssertionError means it did
        // not.
        try {
            SDKAgent.trackEvent("", new ConcurrentHashMap<String, String>());
            throw new AssertionError("an event without a name");
        } catch (YiException expected) {
        }
        // plug-in core: geo and consent
        runUntil(() -> "1".equals(SDKAgent.getAreaCode()));
        assertEquals("US", SDKAgent.getGeo());
        assertEquals("1", SDKAgent.getAreaCode());
        SDKAgent.onPause(activity);
        SDKAgent.onDestroy(activity);
    }
}
