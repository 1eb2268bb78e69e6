/*
 * Drives NGAdsAgent under Robolectric. Setup caches the server's ad config in prefs, restarts the
 * ad module with resetAd, and waits until the fbidding placements have finished their no-bid
 * round. Tests then query and show interstitials, rewarded videos, banners and natives, and check
 * the order of the events the app listener records. The network SDK classes expose static state,
 * such as the ad now showing and the bid price, which tests read or set to click, close and steer
 * bids. Bid work runs on its own threads, so awaitMain and awaitBid poll with short sleeps.
 * Time-based rules are tested by moving stored timestamps back.
 */
package com.ew.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.ew.sdk.AdListener;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.inmobi.InMoBiAdSdk;
import com.ew.sdk.nads.ad.fbidding.FbiddingInterstitial;
import com.ew.sdk.nads.ad.fbidding.FbiddingVideo;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.view.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.vungle.warren.VungleNativeAd;
import com.zaldelia.ixtafen.plumber.MainActivity;
import com.zaldelia.ixtafen.plumber.MainApplication;
import com.zenratra.core.plugin.ActivityHolder;
import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import devserver.DevServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NGAdsAgentTest {
    private Activity activity;
    // "name type event" of each event the app's listener hears
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setup() runs the activity through create, start and resume, and the two static holders
        // point the ad code at it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityHolder.activity = activity;
        PluginContext.context = activity;
        NGAdsAgent.setAdListener(new AdListener() {
            @Override public void onAdStartLoad(AdBase ad) { record(ad, "load"); }
            @Override public void onAdLoadSucceeded(AdBase ad) { record(ad, "loaded"); }
            @Override public void onAdShow(AdBase ad) { record(ad, "show"); }
            @Override public void onAdClicked(AdBase ad) { record(ad, "click"); }
            @Override public void onAdClosed(AdBase ad) { record(ad, "close"); }
            @Override public void onRewarded(AdBase ad) { record(ad, "reward"); }
        });
        // No bids unless a test asks for them: the bid threads the start makes answer "no bid".
        FacebookBidder.price = 0;
        // The app's config as the server sends it, cached as ConfigManager caches it.
        String cfg = new String(Files.readAllBytes(Paths.get("stubs/server/data/cfg.json")), "UTF-8");
        // Only the "cfg" object of the server's file is cached, in the same form start() writes
        // for startWith.
        start(new JSONObject(cfg).getJSONObject("cfg").toString());
    }

    private void record(AdBase ad, String event) {
        // e.g. "facebook interstitial loaded".
        events.add(ad.name + " " + ad.type + " " + event);
    }

    private void start(String cfg) throws InterruptedException {
        // start runs again inside tests through startWith, so events from the previous
        // configuration are dropped.
        events.clear();
        // The config is stored before resetAd so that the restart reads this config.
        CoreInitializer.prefs.putString("last_app_cfg", cfg);
        NGAdsAgent.resetAd();
        idle();
        // Until the bidders have had their "no bid".
        awaitMain(() -> {
            // allAdDatas groups placements by the hash of their type name, as adapter() shows;
            // this walks every group.
            for (int i = 0; i < AdConfigService.getInstance().allAdDatas.size(); i++) {
                for (AdsData data : AdConfigService.getInstance().allAdDatas.valueAt(i)) {
                    // Any fbidding adapter still loading means its bid thread has not answered
                    // yet, so waiting goes on.
                    if (AdManager.getInstance().getCreatedAdAdapter(data).loading && data.name.equals("fbidding")) return false;
                }
            }
            return true;
        });
    }

    private void startWith(String adnets) throws InterruptedException {
        // e.g. startWith of one applovin entry caches
        // {"ads":{"adnets":[{"name":"applovin",...}]}}.
        start("{\"ads\":{\"adnets\":[" + adnets + "]}}");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdAdapter adapter(String name, String type) {
        // The group is found by type.hashCode(); null comes back when no placement of that type
        // has this name.
        for (AdsData data : AdConfigService.getInstance().allAdDatas.get(type.hashCode())) {
            if (data.name.equals(name)) return AdManager.getInstance().getCreatedAdAdapter(data);
        }
        return null;
    }

    // Runs the main looper until the bid thread's work has come through.
    private static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s; the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // Waits for the bid thread until the bid at this price has heard whether it won.
    private static BidWithNotification awaitBid(FbiddingInterstitial bidder, double price) throws InterruptedException {
        // Matches by exact price and waits for notified to be set, meaning win or loss was sent;
        // it fails after about 5 s without one.
        for (int i = 0; i < 500; i++) {
            for (BidResponseAdBean bean : bidder.bidResponseList) {
                if (bean.getPrice() == price && bean.bidResponse.notified != null) return bean.bidResponse;
            }
            Thread.sleep(10);
        }
        fail("no answer to the bid at " + price);
        return null;
    }

    private static void closeFullScreen() {
        // Closes whichever full-screen ad is up, trying the SDKs in turn and falling back to
        // InMobi; idling afterward delivers the close callbacks.
        if (AppLovinInterstitialAdDialog.showing != null) AppLovinInterstitialAdDialog.showing.close();
        else if (InterstitialAd.showing != null) InterstitialAd.showing.close();
        else if (RewardedVideoAd.showing != null) RewardedVideoAd.showing.close();
        else if (VungleNativeAd.showing != null) VungleNativeAd.showing.close();
        else InMobiInterstitial.showing.close();
        idle();
    }

    @Test
    public void startMakesAnAdapterForEachPlacementOfThePresentNetworks() {
        assertTrue(AdPlatform.isPlatformSdkIn(AdPlatform.NAME_VUNGLE));
        assertTrue(AdPlatform.isPlatformSdkIn(AdPlatform.NAME_FBIDDING));
        assertFalse(AdPlatform.isPlatformSdkIn(AdPlatform.NAME_ADMOB));
        int placements = 0;
        for (int i = 0; i < AdConfigService.getInstance().allAdDatas.size(); i++) {
            for (AdsData data : AdConfigService.getInstance().allAdDatas.valueAt(i)) {
                AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(data);
                assertEquals(data.name, adapter.getName());
                // Each is loaded; the bidders have had no bid.
                assertEquals(data.adId, !data.name.equals("fbidding"), adapter.isReady(data.adId));
                placements++;
            }
        }
        // Twelve placements in total across all types in the cached config.
        assertEquals(12, placements);
    }

    @Test
    public void manifestPlatformListWithSpacesAfterTheCommas() throws Exception {
        Bundle meta = shadowOf(CoreInitializer.app.getPackageManager())
                .getInternalMutablePackageInfo(CoreInitializer.app.getPackageName()).applicationInfo.metaData;
        // "a,b" becomes "a, b" so the platform check must cope with spaces after the commas.
        meta.putString("LOAD_ADS_PLATFORM", meta.getString("LOAD_ADS_PLATFORM").replace(",", ", "));
        // Not yet checked in this process
        ReflectionHelpers.setStaticField(AdPlatform.class, "inmobiStatus", 0);
        try {
            assertTrue(AdPlatform.isPlatformSdkIn(AdPlatform.NAME_INMOBI));
        } finally {
            ReflectionHelpers.setStaticField(AdPlatform.class, "inmobiStatus", 0);
        }
    }

    @Test
    public void inmobiHearsThatGdprAppliesToAUserWhoHasNotAgreed() throws Exception {
        boolean agreed = PluginRegistry.agreePolicy;
        PluginRegistry.gdprCheckEnabled = true;
        PluginRegistry.agreePolicy = false;
        // Clearing the initialized flag makes initAd run its setup again and send consent.
        InMoBiAdSdk.initialized = false;
        try {
            InMoBiAdSdk.initAd();
            JSONObject consent = ReflectionHelpers.getStaticField(InMobiSdk.class, "consent");
            // GDPR applies ("1") and no consent is available, since the user has not agreed.
            assertEquals("1", consent.getString("gdpr"));
            assertFalse(consent.getBoolean("gdpr_consent_available"));
        } finally {
            PluginRegistry.agreePolicy = agreed;
            idle();
        }
    }

    @Test
    public void interstitialsOfEachNetworkReachTheAppListener() {
        // Audience Network scores 2, AppLovin 1.
        assertTrue(NGAdsAgent.hasInterstitial("main"));
        // Audience Network's ad shows first; clicking and closing through the SDK's showing ad
        // fires the agent's callbacks.
        NGAdsAgent.showInterstitial("main");
        idle();
        InterstitialAd.showing.click();
        InterstitialAd.showing.close();
        // Used up and loading again: AppLovin's is next.
        assertTrue(NGAdsAgent.hasInterstitial("main"));
        NGAdsAgent.showInterstitial("main");
        idle();
        AppLovinInterstitialAdDialog.showing.click();
        closeFullScreen();
        // indexOf gives -1 for a missing event, which fails whichever comparison has it on the
        // right, so each step must exist and come after the one before.
        for (String name : new String[]{"facebook", "applovin"}) {
            int load = events.indexOf(name + " interstitial load");
            assertTrue(load >= 0 && load < events.indexOf(name + " interstitial loaded"));
            assertTrue(events.indexOf(name + " interstitial loaded") < events.indexOf(name + " interstitial show"));
            assertTrue(events.indexOf(name + " interstitial show") < events.indexOf(name + " interstitial click"));
            assertTrue(events.indexOf(name + " interstitial click") < events.indexOf(name + " interstitial close"));
        }
    }

    @Test
    public void rewardedVideosPayTheirRewardAndHoldTheBackKey() {
        for (AdsData data : AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_VIDEO_HASH)) {
            // A cap of one impression per video placement forces each show onto the next network
            // by score, so after four shows none is left.
            data.current_impressions.max_impressions = 1;
        }
        // By score: Vungle, Audience Network, InMobi, AppLovin.
        for (String name : new String[]{"vungle", "facebook", "inmobi", "applovin"}) {
            assertTrue(name, NGAdsAgent.hasVideo("gift"));
            NGAdsAgent.showVideo("gift");
            idle();
            // The back key is held while a video shows and released once it closes.
            assertFalse(NGAdsAgent.canBackPressed());
            closeFullScreen();
            assertTrue(NGAdsAgent.canBackPressed());
            assertTrue(events.indexOf(name + " video show") < events.indexOf(name + " video reward"));
        }
        assertFalse(NGAdsAgent.hasVideo("gift"));
    }

    @Test
    public void bannerIsAddedShownAndRefreshed() {
        // The banner is added as the first child of the content view, wrapping the network's own
        // view.
        NGAdsAgent.showBanner(activity);
        idle();
        AdView view = (AdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(events.contains("facebook banner show"));
        // Audience Network's banner is handed out once; the next refresh shows AppLovin's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view.getChildAt(0) instanceof AppLovinAdView);
        assertTrue(NGAdsAgent.hasBanner("main"));
        NGAdsAgent.hideBanner(activity);
        // hideBanner detaches the wrapper from its parent.
        assertEquals(null, view.getParent());
    }

    @Test
    @Config(application = MainApplication.class)
    public void bannerOfAFirstRunWhoseConfigComesAfterTheResume() throws Exception {
        // A first run: nothing cached, the ad module not started.
        start("");
        // A slow network: the stand-in server answers the config once the launcher has resumed.
        CountDownLatch resumed = new CountDownLatch(1);
        // The handler blocks on the latch, so the config answer can only arrive after the launcher
        // activity has been set up.
        DevServer.route("/cfg", "cfg.json", (data, query) -> {
            resumed.await();
            return DevServer.seal(data, query.get("appkey"));
        });
        DevServer server = DevServer.start();
        try {
            // The domain is stored before init so the config request goes to this server.
            CoreInitializer.prefs.putString("server_domain", server.domain());
            CoreInitializer.getInstance().init();
            Application app = RuntimeEnvironment.getApplication();
            Activity main = Robolectric.buildActivity(MainActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
            // Releasing the latch now lets the config arrive after the resume.
            resumed.countDown();
            // Waits until the fetched config with ad networks has been cached.
            awaitMain(() -> CoreInitializer.prefs.getString("last_app_cfg").contains("adnets"));
            SDKAgent.showBanner(main, Gravity.BOTTOM);
            // 16 s of looper time lets the banner load and show once the config is in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            ViewGroup content = main.findViewById(android.R.id.content);
            // MainActivity's content has its own children, so the banner is the last child.
            AdView view = (AdView) content.getChildAt(content.getChildCount() - 1);
            assertTrue(view.getChildAt(0) instanceof com.facebook.ads.AdView);
        } finally {
            // Counting down again frees a handler still blocked if the test failed early; the
            // route is restored to answer at once for other tests.
            resumed.countDown();
            server.stop();
            DevServer.route("/cfg", "cfg.json", (data, query) -> DevServer.seal(data, query.get("appkey")));
        }
    }

    @Test
    public void nativeIsBoundIntoItsLayout() {
        FrameLayout parent = new FrameLayout(activity);
        NGAdsAgent.showNative(parent, 0, "main");
        // InMobi's native ad fills the layout: title "Ad", button "Open".
        assertEquals("Ad", ((TextView) parent.findViewById(R.id.ew_nativeAdTitle)).getText().toString());
        assertEquals("Open", ((TextView) parent.findViewById(R.id.ew_nativeAdCallToAction)).getText().toString());
        parent.findViewById(R.id.ew_nativeAdCallToAction).performClick();
        assertTrue(events.contains("inmobi native click"));
        // The media box's click is reported once too.
        parent.findViewById(R.id.ew_view).performClick();
        // Two clicks in total: one from the button and one from the media box.
        assertEquals(2, events.stream().filter(e -> e.equals("inmobi native click")).count());
        NGAdsAgent.hideNative();
        // hideNative empties the parent it was shown in.
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void bidsAreWonAndLostAgainstTheWaterfall() throws Exception {
        FbiddingInterstitial bidder = (FbiddingInterstitial) adapter("fbidding", "interstitial");
        // The waterfall's best is Audience Network's interstitial at 2.
        FacebookBidder.price = 5;
        bidder.loadAd();
        awaitMain(() -> !bidder.bidAdsList.isEmpty());
        assertEquals("win", bidder.bidAdsList.get(0).bidResponse.notified);
        NGAdsAgent.showInterstitial("main");
        idle();
        assertTrue(events.contains("fbidding interstitial show"));
        // The bid asked for when the ad closes is below the waterfall.
        FacebookBidder.price = 0.5;
        closeFullScreen();
        assertEquals("loss", awaitBid(bidder, 0.5).notified);
        // Offered again every 10 s, it loses again; a new bid is still asked for 10 to 30 s after the loss.
        FacebookBidder.price = 3;
        // 40 s covers the re-offers every 10 s and the new bid asked 10 to 30 s after the loss; 3
        // beats 2 and wins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("win", awaitBid(bidder, 3).notified);
    }

    @Test
    public void homeKeyShowsAnInterstitialOnReturn() {
        NGAdsAgent.setHomeShowInterstitial(true);
        NGAdsAgent.onCreate(activity);
        // A "recentapps" dismissal does not arm the show on return, so nothing shows on this
        // resume.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle();
        NGAdsAgent.onResume(activity);
        idle();
        assertEquals(null, InterstitialAd.showing);
        // A "homekey" dismissal arms it, and the next resume shows Audience Network's interstitial
        // on the "switchin" page.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        NGAdsAgent.onResume(activity);
        idle();
        assertNotNull(InterstitialAd.showing);
        assertEquals("switchin", adapter("facebook", "interstitial").adData.page);
        closeFullScreen();
        // onDestroy pairs with onCreate.
        NGAdsAgent.onDestroy(activity);
    }

    @Test
    public void failedPlacementIsBackedOff() throws Exception {
        // AppLovin has no fill for an empty zone.
        startWith("{\"name\":\"applovin\",\"type\":\"interstitial\",\"adid\":\"\"}");
        assertTrue(events.contains("applovin interstitial load"));
        assertFalse(NGAdsAgent.hasInterstitial("main"));
        idle();
        // Exactly one load: neither idling nor the failed hasInterstitial started a second one
        // inside the back-off.
        assertEquals(1, events.stream().filter(e -> e.endsWith(" load")).count());
        // 31 s later
        AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_INTERSTITIAL_HASH).get(0).lastLoadFailedTime -= 31 * 1000L;
        assertFalse(NGAdsAgent.hasInterstitial("main"));
        assertEquals(2, events.stream().filter(e -> e.endsWith(" load")).count());
    }

    @Test
    public void impressionCapStopsShowingLoadingAndOutbidding() throws Exception {
        // Audience Network scores 5 but may be shown only once; the bidder runs alongside it.
        startWith("{\"name\":\"facebook\",\"type\":\"interstitial\",\"adid\":\"1_2\",\"max_impressions\":1,\"score\":5},"
                + "{\"name\":\"fbidding\",\"type\":\"interstitial\",\"adid\":\"1_3\"}");
        NGAdsAgent.showInterstitial("main");
        idle();
        closeFullScreen();
        // Used up: neither shown nor loaded again
        assertFalse(NGAdsAgent.hasInterstitial("main"));
        assertEquals(1, events.stream().filter(e -> e.equals("facebook interstitial load")).count());
        // Even with an ad loaded, the used-up placement loses to a bid below its score.
        adapter("facebook", "interstitial").loadAd();
        idle();
        FbiddingInterstitial bidder = (FbiddingInterstitial) adapter("fbidding", "interstitial");
        FacebookBidder.price = 2;
        bidder.loadAd();
        assertEquals("win", awaitBid(bidder, 2).notified);
    }

    @Test
    public void expiredBidIsDropped() throws Exception {
        startWith("{\"name\":\"fbidding\",\"type\":\"interstitial\",\"adid\":\"1_2\"}");
        FbiddingInterstitial bidder = (FbiddingInterstitial) adapter("fbidding", "interstitial");
        FacebookBidder.price = 3;
        bidder.loadAd();
        awaitMain(() -> !bidder.bidAdsList.isEmpty());
        BidWithNotification bid = bidder.bidAdsList.get(0).bidResponse;
        assertTrue(NGAdsAgent.hasInterstitial("main"));
        // A loaded bid keeps an hour: 61 minutes later
        bidder.bidAdsList.get(0).adLoadedTime -= 61 * 60 * 1000L;
        assertFalse(bidder.isReady());
        assertEquals("loss", bid.notified);
        assertTrue(bidder.bidAdsList.isEmpty());
    }

    @Test
    public void onlyTheTwoBestBidsAreKept() throws Exception {
        startWith("{\"name\":\"fbidding\",\"type\":\"interstitial\",\"adid\":\"1_2\"},"
                + "{\"name\":\"fbidding\",\"type\":\"video\",\"adid\":\"1_3\"}");
        FbiddingInterstitial interstitial = (FbiddingInterstitial) adapter("fbidding", "interstitial");
        FbiddingVideo video = (FbiddingVideo) adapter("fbidding", "video");
        // The same check is run for the interstitial bidder and the video bidder.
        keepTwoBids(interstitial, interstitial.bidResponseList, interstitial.bidAdsList);
        keepTwoBids(video, video.bidResponseList, video.bidAdsList);
    }

    // Bids at 1, 2 and 3 each win and load their ad; the third puts the first out of both lists.
    private static void keepTwoBids(AdAdapter bidder, List<BidResponseAdBean> bids,
                                    List<BidResponseAdBean> ads) throws Exception {
        List<BidResponseAdBean> all = new ArrayList<>();
        // Prices 1, 2 and 3 are bid in turn, each waiting until its ad has loaded.
        for (int price = 1; price <= 3; price++) {
            FacebookBidder.price = price;
            bidder.loadAd();
            // A double copy is needed for the lambda and compares exactly with getPrice.
            double p = price;
            awaitMain(() -> ads.stream().anyMatch(b -> b.getPrice() == p));
            all.add(ads.stream().filter(b -> b.getPrice() == p).findFirst().get());
        }
        // The lowest bid, at 1, is told "loss" and removed from the loaded list, while the
        // response list holds two.
        assertEquals("loss", all.get(0).bidResponse.notified);
        assertEquals(2, bids.size());
        assertFalse(ads.contains(all.get(0)));
    }
}
