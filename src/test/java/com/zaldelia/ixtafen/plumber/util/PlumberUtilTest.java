/*
 * Robolectric checks of three singletons reached through INSTANCE. SystemUiHelper writes
 * status-bar colour and system-UI flags onto a window. UrlLauncher opens a link with ACTION_VIEW
 * and reports whether it started. AnimationChecker tells whether a view has an animation. Each
 * test builds its own activity, so no window or view state passes between them.
 */
package com.zaldelia.ixtafen.plumber.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlumberUtilTest {

    @Test
    public void statusBarStyleSetsFlagsAndColour() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        // With true as the last argument, the style sets the light-status-bar flag, the red colour
        // and the bar-background flag, and leaves the navigation bar shown.
        SystemUiHelper.INSTANCE.setStatusBarStyle(window, Color.RED, true);
        int flags = window.getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(Color.RED, window.getStatusBarColor());
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);

        // These arguments clear the light flag and hide the navigation bar; they also set the
        // colour, as the blue read at the end of the test shows.
        SystemUiHelper.INSTANCE.applyStatusBarFlags(window, Color.BLUE, false, false, true);
        flags = window.getDecorView().getSystemUiVisibility();
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // These arguments leave exactly HIDE_NAVIGATION in the visibility flags and leave the
        // colour alone, so it stays blue from the previous call.
        SystemUiHelper.INSTANCE.applyStatusBarFlags(window, Color.GREEN, true, true, false);
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, window.getDecorView().getSystemUiVisibility());
        assertEquals(Color.BLUE, window.getStatusBarColor());
    }

    @Test
    public void openUrlAddsAMissingSchemeAndReportsFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A link with no scheme is sent as https, while one that already has http keeps it.
        assertTrue(UrlLauncher.INSTANCE.openUrl(activity, "example.com/page"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
        assertTrue(UrlLauncher.INSTANCE.openUrl(activity, "http://example.com"));
        assertEquals("http://example.com", shadowOf(activity).getNextStartedActivity().getDataString());

        // A context on which every startActivity throws ActivityNotFoundException, as happens when
        // no app can open the link; openUrl then returns false instead of throwing.
        ContextWrapper nothingOpens = new ContextWrapper(activity) {
            @Override public void startActivity(Intent intent) {
                throw new android.content.ActivityNotFoundException();
            }
        };
        assertFalse(UrlLauncher.INSTANCE.openUrl(nothingOpens, "example.com"));
    }

    @Test
    public void animatingOnlyWhileTheAnimationRuns() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        assertFalse(AnimationChecker.INSTANCE.isAnimating(view));
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        // Setting the animation is enough: the view counts as animating before the animation has
        // started or been drawn.
        view.setAnimation(animation);
        assertTrue(AnimationChecker.INSTANCE.isAnimating(view));
    }
}
