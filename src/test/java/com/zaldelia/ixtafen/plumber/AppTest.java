package com.zaldelia.ixtafen.plumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.adjust.sdk.ActivityState;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustInstance;
import com.adjust.sdk.IActivityHandler;
import com.ew.sdk.SDKAgent;
import com.zaldelia.ixtafen.plumber.ui.policy.PolicyActivity;
import com.zaldelia.ixtafen.plumber.util.CocosBridgeUtils;
import com.zaldelia.lib.ixtafen.ui.EWBaseAdActivity;
import com.zaldelia.utils.DebugLog;
import com.zenratra.core.plugin.CoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import devserver.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Builds the policy activity from the given intent and takes it through creation, start and
     * resume.
     */
    private static PolicyActivity policy(Intent intent) {
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    /**
     * Joins the title view's text and the URL last loaded into the WebView with a space, so one
     * string checks both.
     */
    private static String shown(PolicyActivity activity) {
        return ((TextView) activity.findViewById(R.id.web_title)).getText() + " "
                + shadowOf((WebView) activity.findViewById(R.id.cwb)).getLastLoadedUrl();
    }

    @Test
    public void policyPageShowsPrivacyTermsOrExtrasAndCloses() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("ew://" + pkg + "/private"));
        // An implicit view intent for the privacy link resolves to PolicyActivity.
        assertEquals(PolicyActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(privacy, 0).activityInfo.name);
        // The link's path picks the page: /private gives the privacy title and asset, and /terms
        // gives the terms ones.
        assertEquals("Privacy Policy file:///android_asset/policy_html/privacypolicy.html", shown(policy(privacy)));
        assertEquals("Terms of Service file:///android_asset/policy_html/termsofservice.html",
                shown(policy(new Intent(Intent.ACTION_VIEW, Uri.parse("ew://" + pkg + "/terms")))));
        // With no link data, the title and url extras are shown as given, and the close button
        // then finishes the activity.
        PolicyActivity fromExtras = policy(new Intent().putExtra("title", "Help").putExtra("url", "file:///android_asset/help.html"));
        assertEquals("Help file:///android_asset/help.html", shown(fromExtras));

        fromExtras.findViewById(R.id.aiv_web_close).performClick();
        assertTrue(fromExtras.isFinishing());
    }

    /**
     * Stores a config whose app.featured object is the given JSON, such as
     * {"app":{"featured":{"isOpen":true,"adInfos":[]}}}, then reloads it through initModulePlus so
     * that hasProductData sees it.
     */
    private static void featured(String json) {
        CoreInitializer.prefs.putString("last_app_cfg", "{\"app\":{\"featured\":" + json + "}}");
        SDKAgent.initModulePlus();
    }

    // The events Adjust has counted (its activity state, kept on its own thread), or -1 while it isn't started.
    private static int adjustEvents() throws Exception {
        Field handler = AdjustInstance.class.getDeclaredField("activityHandler");
        handler.setAccessible(true);
        IActivityHandler started = (IActivityHandler) handler.get(Adjust.getDefaultInstance());
        // The handler or its state may still be null, and either case gives -1.
        ActivityState state = started == null ? null : started.getActivityState();
        return state == null ? -1 : state.eventCount;
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void bridgeCallsAsTheGameMakesThem() throws Exception {
        AppHost.grantInstallPermissions();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge's static calls use this activity; the test clears it again at its end.
        CocosBridgeUtils.Companion.setActivity(activity);

        CocosBridgeUtils.showRate();
        // Runs whatever is queued on the main thread before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Four configs in turn: none, featured but closed, open with no entries, and open with one
        // entry; only the last gives product data.
        CoreInitializer.prefs.putString("last_app_cfg", "{}");
        SDKAgent.initModulePlus();
        assertFalse(CocosBridgeUtils.hasProductData());
        featured("{\"isOpen\":false,\"adInfos\":[{\"pkgname\":\"com.example.gems\",\"title\":\"Gem Quest\"}]}");
        assertFalse(CocosBridgeUtils.hasProductData());
        featured("{\"isOpen\":true,\"adInfos\":[]}");
        assertFalse(CocosBridgeUtils.hasProductData());
        featured("{\"isOpen\":true,\"adInfos\":[{\"pkgname\":\"com.example.gems\",\"title\":\"Gem Quest\"}]}");
        assertTrue(CocosBridgeUtils.hasProductData());

        CocosBridgeUtils.showProductDialog();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's list shows each entry's title. Item 0 is the single entry, and clicking it
        // opens the store page for its pkgname.
        assertEquals("Gem Quest", dialog.getListView().getAdapter().getItem(0).toString());
        shadowOf(dialog).clickOnItem(0);
        assertEquals("market://details?id=com.example.gems", shadowOf(activity).getNextStartedActivity().getDataString());

        // without the debug flag the game's events go out: Adjust (started, as at install it may use the network) counts its
        // event; Umeng's are only called
        CocosBridgeUtils.adjust("abc123");
        // Polls every 50 ms, at most 100 times (about 5 s), until Adjust's own thread has counted
        // the event.
        for (int i = 0; i < 100 && adjustEvents() < 1; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, adjustEvents());
        CocosBridgeUtils.umeng("level_win");
        CocosBridgeUtils.umeng("level_win", "level", "3");

        // With the debug flag on, test() must lead to an error-level log mentioning
        // CocosBridgeUtils222 once the main looper idles. The flag is turned off again before the
        // logs are read.
        DebugLog.setEnabled(true);
        CocosBridgeUtils.test();
        shadowOf(Looper.getMainLooper()).idle();
        DebugLog.setEnabled(false);
        boolean onUiThread = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            onUiThread |= item.type == Log.ERROR && item.msg.contains("CocosBridgeUtils222");
        }
        assertTrue(onUiThread);
        CocosBridgeUtils.Companion.setActivity(null);
    }

    /**
     * An ad base activity that opts out of ads and counts its calls to onBeforeAdInit.
     */
    public static class NoAdsActivity extends EWBaseAdActivity {
        int adInits;

        @Override
        public boolean shouldShowAds() {
            return false;
        }

        @Override
        public void onBeforeAdInit() {
            adInits++;
        }

        @Override
        public int getLayoutId() {
            return R.layout.activity_main;
        }
    }

    @Test
    public void activityWithoutAdsLeavesTheSdkAlone() {
        // Takes the activity through its whole lifecycle to destroy; no stage may reach the
        // ad-init hook while shouldShowAds returns false.
        NoAdsActivity activity = Robolectric.buildActivity(NoAdsActivity.class).setup().pause().stop().destroy().get();
        assertEquals(0, activity.adInits);
    }
}
