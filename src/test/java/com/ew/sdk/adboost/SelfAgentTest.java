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

import com.ew.sdk.R;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.adboost.listener.IconClickListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.SelfAdData;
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
// A sandbox of its own: the SDK's singletons (ExitAd, OfferAd, ...) keep the application they
// first see, so no other test class may reach them first.
@Config(application = BaseApplication.class, instrumentedPackages = "com.ew.sdk.adboost")
public class SelfAgentTest {
    private DevServer server;
    private Application app;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = DevServer.start();
        app = RuntimeEnvironment.getApplication();
        CoreInitializer.prefs.putString("server_domain", server.domain());
        CoreInitializer.getInstance().init();
        ConfigManager.getInstance().restoreState();
        final CountDownLatch loaded = new CountDownLatch(1);
        PluginAgent.onCreate(null, new UpdateCallback() {
            @Override
            public void onCall() {
                SelfAgent.initData(app);
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(20, TimeUnit.SECONDS));
        install("com.android.vending");
        ReflectionHelpers.setStaticField(SelfAgent.class, "isInit", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfAgent.onCreate(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * AdActivity as the intent starts it, resumed.
     */
    private static ActivityController<AdActivity> open(Intent intent) {
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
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

    private void assertOpensStore(String packageName) {
        Intent store = nextStarted();
        assertEquals(storeLink(packageName), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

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
        assertTrue(ExitAd.getInstance().hasShowExit);
        SelfAgent.showExit(activity, listener);
        assertEquals(null, nextStarted());

        View page = content(exit.get());
        assertEquals("Pipe Flow", ((TextView) find(page, "Pipe Flow")).getText());
        ((ViewGroup) page).getChildAt(0).performClick();
        assertOpensStore("com.example.pipes");
        find(page, app.getString(android.R.string.cancel)).performClick();
        idle();
        assertTrue(exit.get().isFinishing());
        exit.pause().stop().destroy();
        assertFalse(ExitAd.getInstance().hasShowExit);

        SelfAgent.showExit(activity, listener);
        exit = open(nextStarted());
        find(content(exit.get()), app.getString(R.string.ew_exit)).performClick();
        idle();
        exit.pause().stop().destroy();
        assertEquals("[show, click, cancel, show, close]", events.toString());

        activity.finish();
        SelfAgent.showExit(activity, listener);
        idle();
        assertEquals("exit", events.get(events.size() - 1));
    }

    @Test
    public void iconShowsReloadsEveryMinuteAndOpensItsAd() {
        assertTrue(SelfAgent.hasIcon());
        SelfAgent.showIcon(activity, 120, 120, -1, 50, (IconClickListener) record("icon"));
        idle();
        ViewGroup overlay = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(1);
        IconAdView icon = (IconAdView) overlay.getChildAt(0);
        View first = icon.getChildAt(0);
        assertEquals(1, icon.getChildCount());
        SelfAgent.iconClick();
        assertOpensStore("com.example.blocks");

        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals(1, icon.getChildCount());
        assertTrue(first != icon.getChildAt(0));
        icon.getChildAt(0).performClick();
        assertOpensStore("com.example.tiles");
        assertEquals("[icon loaded, icon click, icon loaded, icon click]", events.toString());

        SelfAgent.hideIcon(activity);
        assertNull(icon.getParent());
    }
}
