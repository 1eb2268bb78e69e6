/*
 * Checks utility classes under Robolectric: click-throttle windows, typed preference storage,
 * clamped alpha replacement, bulk bitmap recycling and opening a store page with a web fallback.
 * ClickThrottle state is static, so the sleeps separate its checks in time. The market test uses
 * resolve info registered on the package manager to decide which intents can start.
 */
package com.zaldelia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void clickThrottleWindows() throws InterruptedException {
        // The sleeps let any earlier timestamp age out; the test expects the isFastClick window to
        // be shorter than 160 ms.
        Thread.sleep(160);
        assertFalse(ClickThrottle.isFastClick(1));
        // One shared timestamp: another key inside the window is fast too.
        assertTrue(ClickThrottle.isFastClick(2));
        Thread.sleep(160);
        assertFalse(ClickThrottle.isFastClick(1));

        // Key 42 is unseen, so the first call is false and records it; the second, within 10 s, is
        // true. Key 43 has its own timestamp.
        assertFalse(ClickThrottle.isWithin(42, 10_000));
        assertTrue(ClickThrottle.isWithin(42, 10_000));
        assertFalse(ClickThrottle.isWithin(43, 10_000));
        Thread.sleep(20);
        // The window is passed per call: 20 ms after the last hit, a 10 ms window has passed for
        // key 42.
        assertFalse(ClickThrottle.isWithin(42, 10));
    }

    @Test
    public void sharedPrefsStoreAndReadByType() {
        Application context = RuntimeEnvironment.getApplication();
        // put reports success as true.
        assertTrue(SharedPrefsUtils.put(context, "f", "s", "text"));
        SharedPrefsUtils.put(context, "f", "empty", "");
        SharedPrefsUtils.put(context, "f", "i", 3);
        SharedPrefsUtils.put(context, "f", "b", true);
        SharedPrefsUtils.put(context, "f", "fl", 1.5f);
        SharedPrefsUtils.put(context, "f", "l", 9L);
        SharedPrefsUtils.put(context, "f", "d", 2.5d);

        assertEquals("text", SharedPrefsUtils.get(context, "f", "s", "default"));
        assertEquals("", SharedPrefsUtils.get(context, "f", "empty", "default"));
        // A missing key gives back whatever default is passed.
        assertEquals("", SharedPrefsUtils.get(context, "f", "missing", ""));
        assertEquals("default", SharedPrefsUtils.get(context, "f", "missing", "default"));
        assertEquals(3, SharedPrefsUtils.get(context, "f", "i", 0));
        assertEquals(true, SharedPrefsUtils.get(context, "f", "b", false));
        assertEquals(1.5f, SharedPrefsUtils.get(context, "f", "fl", 0f));
        assertEquals(9L, SharedPrefsUtils.get(context, "f", "l", 0L));
        // The double put under d reads back as the string "2.5" with a String default, and as null
        // with a Double default.
        assertEquals("2.5", SharedPrefsUtils.get(context, "f", "d", ""));
        assertNull(SharedPrefsUtils.get(context, "f", "d", 0d));
    }

    @Test
    public void withAlphaClampsAndKeepsRgb() {
        // 300 is clamped to 0xFF and -5 to 0x00. In each case the RGB part 0x112233 stays as it
        // was, and only the top byte is replaced.
        assertEquals(0xFF112233, ColorUtils.withAlpha(0x00112233, 300));
        assertEquals(0x00112233, ColorUtils.withAlpha(0xFF112233, -5));
        assertEquals(0x80112233, ColorUtils.withAlpha(0x40112233, 0x80));
    }

    @Test
    public void bitmapRecyclerFreesLiveBitmapsOnly() {
        Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        assertTrue(BitmapRecycler.isUsable(first));
        assertFalse(BitmapRecycler.isUsable(null));

        // The null in the middle is skipped, and both bitmaps are recycled.
        BitmapRecycler.recycleAll(first, null, second);
        assertTrue(first.isRecycled());
        assertTrue(second.isRecycled());
        assertFalse(BitmapRecycler.isUsable(first));
        // Recycling an already recycled bitmap again must not throw.
        BitmapRecycler.recycleAll(first);
    }

    @Test
    public void marketOpensTheStoreAndFallsBackToTheWeb() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, Robolectric refuses to start an intent that no registered
        // activity resolves, so handle() decides which URI can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.example.game";
        handle(activity, web);
        // Only the web page resolves here, so openMarket must fall back to it.
        MarketUtils.openMarket(activity, "com.example.game");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        // Now the market URI resolves as well, and openMarket must pick it over the web page.
        handle(activity, "market://details?id=com.example.game");
        MarketUtils.openMarket(activity, "com.example.game");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertEquals(Intent.ACTION_VIEW, market.getAction());
    }

    /**
     * Registers a viewer activity for an ACTION_VIEW intent on this URI with
     * FLAG_ACTIVITY_NEW_TASK set.
     */
    private static void handle(Activity activity, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
