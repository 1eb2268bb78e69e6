/*
 * Robolectric tests of the SDK's own ad formats (exit dialog, floating icon, offer wall,
 * more-games wall, push, banner, native and interstitial) plus click routing, online parameters
 * and placement filters, all fed by the DevServer's config. setUp loads that config: it waits up
 * to 20 s for PluginAgent's update callback, in which SelfAgent.initData runs, then installs the
 * store package, clears SelfAgent's static started flag and calls SelfAgent.onCreate on a fresh
 * activity. Helpers take started intents, open AdActivity from them, search a view tree by text
 * and record listener events in one shared list whose order each test checks.
 */
package com.ew.sdk.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aliyun.sls.android.sdk.LogEntity;
import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.ew.sdk.R;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.adboost.listener.IconClickListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfMarketInfo;
import com.ew.sdk.adboost.module.MoreModule;
import com.ew.sdk.adboost.module.OfferModule;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.TaskUtils;
import com.zenratra.core.plugin.BaseApplication;
import com.zenratra.core.plugin.ConfigManager;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginAgent;
import com.zenratra.core.plugin.TaskActiveListener;
import com.zenratra.core.plugin.UpdateCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import devserver.DevServer;

/**
 * The self ads, with the campaigns and tasks of the stand-in server's config as SDKAgent loads
 * them (PluginAgent.onCreate, then SelfAgent.initData and onCreate).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the instrumented package only makes it one): the SDK's singletons (ExitAd,
// OfferAd, ...) keep the application they first see, so no other test class may reach them first.
@Config(application = BaseApplication.class, instrumentedPackages = "com.ew.sdk.ads.model")
public class SelfAgentTest {
    private DevServer server;
    private Application app;
    private Activity activity;
    /**
     * Listener callbacks append here in arrival order; tests compare the whole list as one string.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = DevServer.start();
        app = RuntimeEnvironment.getApplication();
        CoreInitializer.prefs.putString("server_domain", server.domain());
        CoreInitializer.getInstance().init();
        ConfigManager.getInstance().restoreState();
        final CountDownLatch loaded = new CountDownLatch(1);
        // initData runs inside the callback, so the self-ad data is built only after the server's
        // config is in.
        PluginAgent.onCreate(null, new UpdateCallback() {
            @Override
            public void onCall() {
                SelfAgent.initData(app);
                loaded.countDown();
            }
        });
        // await returns false on timeout, failing setUp instead of running tests on empty data.
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        // Installed so store clicks can target it; assertOpensStore expects intents addressed to
        // this package.
        install("com.android.vending");
        // Reset because the field is static and can keep an earlier test's value.
        ReflectionHelpers.setStaticField(SelfAgent.class, "isInit", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfAgent.onCreate(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds a package to the shadow package manager, which is how these tests make an app count as
     * installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs posted main-looper work first so a start queued by a click is recorded, then takes the
     * oldest started intent not yet taken, or null when there is none.
     */
    private Intent nextStarted() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * AdActivity as the intent starts it, resumed.
     */
    private static ActivityController<AdActivity> open(Intent intent) {
        // setup drives create, start and resume; the idle then runs what the activity posted while
        // resuming.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * The first child of the content frame, the root view the activity set.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Depth-first search for a TextView, buttons included, whose text equals text exactly,
     * checking a node before its children in order; null when none matches. Example: on an ad page
     * holding a title TextView, find(page, "Pipe Flow") returns that TextView.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition re-checks the type each pass, so a leaf that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String storeLink(String packageName) {
        return "market://details?id=" + packageName;
    }

    /**
     * Expects the next started intent to be a store details link for packageName, addressed to the
     * store package installed in setUp.
     */
    private void assertOpensStore(String packageName) {
        Intent store = nextStarted();
        assertEquals(storeLink(packageName), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    /**
     * One recorder for every listener kind: it is an IconClickListener so it can be cast for
     * showIcon, and each callback logs name followed by the event.
     */
    private AdListener record(final String name) {
        return new IconClickListener() {
            public void onAdError(String message) {
                events.add(name + " error " + message);
            }

            public void onAdShow() {
                events.add(name + " show");
            }

            public void onAdClicked() {
                events.add(name + " click");
            }

            public void onAdClose() {
                events.add(name + " close");
            }

            public void onAdLoaded() {
                events.add(name + " loaded");
            }
        };
    }

    @Test
    public void exitDialogShowsTheAdAndItsButtonsReachTheListener() {
        ExitListener listener = new ExitListener() {
            public void onExit() {
                events.add("exit");
            }

            public void onAdShow() {
                events.add("show");
            }

            public void onAdClicked() {
                events.add("click");
            }

            public void onAdClose() {
                events.add("close");
            }

            public void onAdCancel() {
                events.add("cancel");
            }
        };
        SelfAgent.showExit(activity, listener);
        Intent intent = nextStarted();
        assertEquals("exit", intent.getStringExtra(AdActivity.PAGE));
        assertTrue(intent.getBooleanExtra("show_ad", false));
        ActivityController<AdActivity> exit = open(intent);
        // hasShowExit is set while the dialog is up, so the second showExit starts nothing.
        assertTrue(ExitAd.getInstance().hasShowExit);
        SelfAgent.showExit(activity, listener);
        assertEquals(null, nextStarted());

        View page = content(exit.get());
        assertEquals("Pipe Flow", ((TextView) find(page, "Pipe Flow")).getText());
        ((ViewGroup) page).getChildAt(0).performClick();
        assertOpensStore("com.example.pipes");
        // Cancel finishes the activity; hasShowExit is checked clear only after it is destroyed.
        find(page, app.getString(android.R.string.cancel)).performClick();
        idle();
        assertTrue(exit.get().isFinishing());
        exit.pause().stop().destroy();
        assertFalse(ExitAd.getInstance().hasShowExit);

        SelfAgent.showExit(activity, listener);
        exit = open(nextStarted());
        // The second dialog is left through the exit-labelled button, which the listener reports
        // as close, not as exit.
        find(content(exit.get()), app.getString(R.string.ew_exit)).performClick();
        idle();
        exit.pause().stop().destroy();
        assertEquals("[show, click, cancel, show, close]", events.toString());

        activity.finish();
        // With the host activity finishing, showExit ends in onExit.
        SelfAgent.showExit(activity, listener);
        idle();
        assertEquals("exit", events.get(events.size() - 1));
    }

    @Test
    public void iconShowsReloadsEveryMinuteAndOpensItsAd() {
        assertTrue(SelfAgent.hasIcon());
        SelfAgent.showIcon(activity, 120, 120, -1, 50, (IconClickListener) record("icon"));
        idle();
        // The icon's overlay is the decor view's second child, after the window's own content.
        ViewGroup overlay = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(1);
        IconAdView icon = (IconAdView) overlay.getChildAt(0);
        // The window gains focus after the attach: still one reload a minute.
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        // Kept to check that the minute's reload swaps in a new child view.
        View first = icon.getChildAt(0);
        assertEquals(1, icon.getChildCount());
        // iconClick acts as a click on the ad shown: it opens that game's store page and is
        // reported as a click.
        SelfAgent.iconClick();
        assertOpensStore("com.example.blocks");

        // Sixty seconds of main-looper time brings one reload: still one child, but a new view for
        // a different game.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals(1, icon.getChildCount());
        assertTrue(first != icon.getChildAt(0));
        icon.getChildAt(0).performClick();
        assertOpensStore("com.example.tiles");
        // Each reload reports loaded again, so load and click alternate.
        assertEquals("[icon loaded, icon click, icon loaded, icon click]", events.toString());

        SelfAgent.hideIcon(activity);
        assertNull(icon.getParent());
    }
    private static WebView page(ActivityController<AdActivity> controller) {
        return (WebView) content(controller.get());
    }

    @Test
    public void offerWallListsTasksAndAFinishedTaskPaysItsCoinsOnce() throws Exception {
        final List<Integer> paid = new ArrayList<>();
        // Records the coins of each paid task; exactly one payment is expected.
        SelfAgent.setTaskActivedListener(new TaskActiveListener() {
            @Override
            public void onReward(Context context, int coins) {
                paid.add(coins);
            }
        });
        assertTrue(SelfAgent.hasOffer(0));
        SelfAgent.showOffer(0);
        ActivityController<AdActivity> wall = open(nextStarted());
        WebView webView = page(wall);
        assertEquals("file:///android_asset/ew/offerwall.htm", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset proves the page the WebView loads exists in the app's assets; open
        // throws if not.
        app.getAssets().open("ew/offerwall.htm").close();
        // The page's JavaScript interface, called here directly as the page's script would.
        OfferModule bridge = (OfferModule) shadowOf(webView).getJavascriptInterface("OfferBridge");
        JSONArray offers = new JSONObject(bridge.getOfferDatas()).getJSONArray("list");
        assertEquals(2, offers.length());
        assertEquals("Install Gem Quest", offers.getJSONObject(0).getString("offer_title"));
        assertEquals(50, offers.getJSONObject(0).getInt("coins"));

        // Index 0 is the first listed offer, the 50-coin install task.
        bridge.gotoTaskDetial(0);
        idle();
        assertEquals("file:///android_asset/ew/taskdetail.htm", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Earn 50", new JSONObject(bridge.getTaskDetailData()).getString("offerTipEarn"));
        // Following the task opens its game in the store; nothing is paid until that game is
        // installed.
        bridge.gotoFollow();
        assertOpensStore("com.example.gems");
        SelfAgent.onResume(activity);
        assertTrue(paid.isEmpty());

        install("com.example.gems");
        // The package-added broadcast announces the install; the idle delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gems")));
        idle();
        // Two resumes after the install pay once: 50 coins, a single time.
        SelfAgent.onResume(activity);
        SelfAgent.onResume(activity);
        assertEquals("[50]", paid.toString());
        assertFalse(SelfAgent.hasOffer(1));
    }

    @Test
    public void moreGamesWallListsTheGamesAndOpensOne() throws Exception {
        assertTrue(SelfAgent.hasMore());
        SelfAgent.showMore();
        WebView webView = page(open(nextStarted()));
        assertEquals("file:///android_asset/ew/morewall.htm", shadowOf(webView).getLastLoadedUrl());
        MoreModule bridge = (MoreModule) shadowOf(webView).getJavascriptInterface("MoreBridge");
        JSONObject more = new JSONObject(bridge.getMoreDatas());
        assertEquals("More games", more.getString("moreTitle"));
        assertEquals("Color Fill", more.getJSONArray("list").getJSONObject(1).getString("title"));
        // Index 1 of the list is Color Fill, so its store page opens.
        bridge.gotoMarketByMore(1);
        assertOpensStore("com.example.colors");
    }

    /**
     * The newest record kept in the log store's local database, unwrapped to the first entry under
     * __logs__.
     */
    private static JSONObject lastEvent() throws Exception {
        List<LogEntity> kept = SLSDatabaseManager.getInstance().queryRecordFromDB();
        return new JSONObject(kept.get(kept.size() - 1).getJsonString()).getJSONArray("__logs__").getJSONObject(0);
    }

    @Test
    public void pushIsPostedAndItsClickIsCounted() throws Exception {
        // Posts a notification for a campaign game, here Color Fill.
        SelfAgent.showPush(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification push = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Color Fill", push.extras.getString(Notification.EXTRA_TITLE));
        // The intent a tap on the notification would start, flagged as a push click.
        Intent click = shadowOf(push.contentIntent).getSavedIntent();
        assertTrue(click.getBooleanExtra("push_intent_click", false));

        // Cleared so onCreate below acts as a first start for the activity opened from the push.
        ReflectionHelpers.setStaticField(SelfAgent.class, "isInit", false);
        Activity opened = Robolectric.buildActivity(Activity.class, click).setup().get();
        SelfAgent.onCreate(opened);
        // A push-opened start sets the push interstitial flag and logs an event of etype 1; the
        // resume that follows logs the push event with etype 2.
        assertTrue(SelfConstant.hasPushInterstitial);
        assertEquals("1", lastEvent().getString("etype"));
        SelfAgent.onResume(opened);
        JSONObject counted = lastEvent();
        assertEquals("app_msg_push", counted.getString("_event_name"));
        assertEquals("2", counted.getString("etype"));

        SelfAgent.setPushEnable(false);
        // With push disabled, showPush posts nothing, leaving the single earlier notification.
        SelfAgent.showPush(app);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        SelfAgent.setPushEnable(true);
    }
    @Test
    public void bannerNativeAndInterstitialLoadFromTheConfigAndReportNoFillWithout() throws Exception {
        BannerAdView banner = new BannerAdView(activity);
        banner.setAdListener(record("banner"));
        banner.loadAd();
        NativeAdView nativeAd = new NativeAdView(activity);
        nativeAd.setAdListener(record("native"));
        nativeAd.loadAd();
        // Both loads finish in posted work, which this idle runs before the checks.
        idle();
        assertTrue(banner.isReady());
        assertEquals("Block Drop", ((TextView) banner.findViewById(R.id.ew_adTitle)).getText());
        assertEquals("Tile Match", ((TextView) nativeAd.findViewById(R.id.ew_adTitle)).getText());
        banner.findViewById(R.id.ew_adAction).performClick();
        assertOpensStore("com.example.blocks");

        // a second interstitial, for the page "level" only: the page "main" keeps getting the first
        JSONArray campaigns = new JSONArray(CoreInitializer.prefs.getString("last_app_campaign"));
        // Copies the first stored campaign, retargets the copy to page level with a new title and
        // stores the list back for initData to re-read.
        campaigns.put(new JSONObject(campaigns.getJSONObject(0).toString()).put("page", "level").put("title", "Level Pipes"));
        CoreInitializer.prefs.putString("last_app_campaign", campaigns.toString());
        // initData re-reads the stored campaigns, so the change takes effect without asking the
        // server.
        SelfAgent.initData(app);
        assertTrue(InterstitialAd.hasInterstitial("main"));
        InterstitialAd.getInstance().setAdListener(record("interstitial"));
        // Twice: each show for main must keep giving Pipe Flow, never the level-only copy.
        for (int i = 0; i < 2; i++) {
            InterstitialAd.getInstance().show("main");
            ActivityController<AdActivity> interstitial = open(nextStarted());
            ViewGroup page = (ViewGroup) content(interstitial.get());
            assertEquals("Pipe Flow", ((TextView) find(page, "Pipe Flow")).getText());
            // Child 1 is the ad's click target and child 0 its close control in this layout.
            page.getChildAt(1).performClick();
            assertOpensStore("com.example.pipes");
            page.getChildAt(0).performClick();
            assertTrue(interstitial.get().isFinishing());
        }
        // the click reached the event log
        JSONObject click = lastEvent();
        assertEquals("interstitial", click.getString("_event_name"));
        assertEquals("click", click.getString("pos"));

        // An empty campaign list leaves nothing to show: the banner then reports No Fill and main
        // has no interstitial.
        CoreInitializer.prefs.putString("last_app_campaign", "");
        SelfAgent.initData(app);
        banner.loadAd();
        assertFalse(banner.isReady());
        assertFalse(InterstitialAd.hasInterstitial("main"));
        // Only loads, clicks and the no-fill error are recorded for these formats, in that order;
        // no show or close events appear.
        assertEquals("[banner loaded, native loaded, banner click, interstitial click, interstitial click, banner error No Fill]",
                events.toString());
    }

    @Test
    public void nativeDataForTheAppToDraw() {
        NativeAdData data = SelfAgent.getNativeAdData("main");
        assertEquals("Tile Match", data.title);
        assertEquals(server.domain() + "/icon.png", data.imageUrl);
        // Asking for up to 3 gives the single native campaign there is; asking for 0 gives none.
        List<NativeAdData> list = SelfAgent.getSelfNativeAdData("main", 3);
        assertEquals(1, list.size());
        assertEquals("selfnative", list.get(0).adType);
        assertEquals(0, SelfAgent.getSelfNativeAdData("main", 0).size());
    }

    /**
     * A hand-made campaign for the pipes game; $PKGNAME in weburl is filled with the package name
     * when clicked.
     */
    private static SelfAdData ad(String tasktype, String action) {
        SelfAdData ad = new SelfAdData();
        ad.tasktype = tasktype;
        ad.action = action;
        ad.pkgname = "com.example.pipes";
        ad.adtype = "banner";
        ad.weburl = "https://play.google.com/store/apps/details?id=$PKGNAME";
        return ad;
    }

    @Test
    public void clicksGoToTheStoreTheBrowserTheInAppPageAndTheFollowPage() {
        SelfAdData store = ad("install", "market");
        store.market = new SelfMarketInfo();
        store.market.main = "googleplay";
        // Market action with the main store set opens the store details link.
        ActionUtils.gotoAction(app, store, "banner");
        assertOpensStore("com.example.pipes");

        // Browse opens weburl in a browser with the package filled in and a referrer naming this
        // app, the placement banner and an empty campaign.
        ActionUtils.gotoAction(app, ad("install", "browse"), "banner");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.pipes&referrer=utm_source%3D"
                + app.getPackageName() + "%26utm_content%3Dbanner%26utm_campaign%3D", nextStarted().getDataString());

        // The webview action opens the same link inside AdActivity.
        ActionUtils.gotoAction(app, ad("install", "webview"), "banner");
        WebView inApp = page(open(nextStarted()));
        assertTrue(shadowOf(inApp).getLastLoadedUrl().startsWith("https://play.google.com/store/apps/details?id=com.example.pipes&"));

        // the config's follow task, which names no package
        SelfAgent.clickTask("facebook", 20);
        // Without the social app installed the follow task opens its web page; once it is
        // installed, the app's own page link.
        assertEquals("https://www.facebook.com/plumbergame", nextStarted().getDataString());
        install("com.facebook.katana");
        SelfAgent.clickTask("facebook", 20);
        assertEquals("fb://page/plumbergame", nextStarted().getDataString());
        // The click time is stored under a key named after the task.
        assertTrue(CoreInitializer.prefs.getLong("last_click_time_facebook") > 0);
    }

    @Test
    public void onlineParameterFeaturedIsReadBack() throws Exception {
        JSONObject featured = new JSONObject(SelfAgent.getOnlineParam("featured"));
        assertTrue(featured.getBoolean("isOpen"));
        assertEquals("com.example.gems", featured.getJSONArray("adInfos").getJSONObject(0).getString("pkgname"));
        // An unknown name reads back as an empty string rather than null or an exception.
        assertEquals("", SelfAgent.getOnlineParam("nothing"));
    }

    @Test
    public void blockedPlacementsInstalledAppsAndTurns() throws Exception {
        // Repeated calls rotate through the more placement's games: pipes, colors, then pipes
        // again.
        assertEquals("com.example.pipes", DataAdapter.getNextSelfAdData("more").pkgname);
        assertEquals("com.example.colors", DataAdapter.getNextSelfAdData("more").pkgname);
        assertEquals("com.example.pipes", DataAdapter.getNextSelfAdData("more").pkgname);

        install("com.example.pipes");
        // Once pipes is installed it is skipped, so colors comes every time.
        assertEquals("com.example.colors", DataAdapter.getNextSelfAdData("more").pkgname);
        assertEquals("com.example.colors", DataAdapter.getNextSelfAdData("more").pkgname);
        assertFalse(InterstitialAd.hasInterstitial("exit"));

        assertTrue(SelfAgent.hasFollowTask() && SelfAgent.hasTask("facebook"));
        JSONObject cfg = new JSONObject(CoreInitializer.prefs.getString("last_app_cfg"));
        // A ctrl rule with condition type=offer|native blocks those formats: after the reload,
        // offers, the follow task and native data are gone while the more wall stays.
        cfg.put("ctrl", new JSONArray("[{\"condition\": \"type=offer|native\"}]"));
        CoreInitializer.prefs.putString("last_app_cfg", cfg.toString());
        // Re-reads the edited stored config.
        ConfigManager.getInstance().loadAppInfo(false);
        assertFalse(SelfAgent.hasOffer(0));
        assertFalse(SelfAgent.hasTask("facebook"));
        assertNull(SelfAgent.getNativeAdData("main"));
        assertTrue(SelfAgent.hasMore());
    }
}
