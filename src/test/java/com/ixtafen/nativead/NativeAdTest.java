/*
 * Robolectric tests for two ad pieces. AdImageView calls its prompt callback when it is attached
 * to a window, throttled to one call per second on the main looper's simulated clock. PriorityItem
 * sorts higher priorities first, and two distinct items with equal priority compare as 1 or -1
 * rather than 0.
 */
package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void adImageViewPromptsAtMostOnceASecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        final List<RandomHolder.PromptApp> prompts = new ArrayList<>();
        RandomHolder.PromptApp app = new RandomHolder.PromptApp();
        AdImageView view = new AdImageView(activity);
        view.setPromptApp(app);
        view.setCallback(new AdImageView.PromptCallback() {
            @Override public void onPrompt(RandomHolder.PromptApp promptApp) { prompts.add(promptApp); }
        });
        // Moves the simulated clock two seconds ahead before the first attach, and that attach
        // prompts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        root.addView(view);
        assertEquals(1, prompts.size());
        assertSame(app, prompts.get(0));
        root.removeView(view);
        // Reattaching 400 ms after the first prompt falls inside the one-second window, so the
        // count stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        root.addView(view);
        assertEquals(1, prompts.size());
        root.removeView(view);
        // Another 700 ms makes 1100 ms since the first prompt, so this attach prompts again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        root.addView(view);
        assertEquals(2, prompts.size());
    }

    @Test
    public void higherPrioritySortsFirst() {
        List<PriorityItem> items = new ArrayList<>();
        for (int priority : new int[]{2, 5, 1, 5, 3}) {
            PriorityItem item = new PriorityItem();
            item.priority = priority;
            items.add(item);
        }
        Collections.sort(items);
        int[] sorted = new int[items.size()];
        for (int i = 0; i < sorted.length; i++) sorted[i] = items.get(i).priority;
        assertEquals(Arrays.toString(new int[]{5, 5, 3, 2, 1}), Arrays.toString(sorted));
        // The first two items both have priority 5. comparePriority still orders them, returning 1
        // or -1 and the opposite sign when the two are swapped, and returns 0 when an item is
        // compared with itself.
        PriorityItem tie = items.get(0);
        int result = tie.comparePriority(items.get(1));
        assertEquals(1, Math.abs(result));
        assertEquals(-result, items.get(1).comparePriority(tie));
        assertEquals(0, tie.comparePriority(tie));
    }
}
