/*
 * Robolectric tests of the base UI classes. They cover the init-hook order and click throttling in
 * BaseActivity and BaseFragmentActivity, BaseDialog's setup and window, a fragment pager adapter
 * over PagerItem lists, and TabPager's swipe lock. The activity subclasses below only record which
 * hooks ran and which views were clicked, and the tests assert on those lists. Click timing uses
 * real sleeps.
 */
package com.zaldelia.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaldelia.lib.ui.activity.BaseActivity;
import com.zaldelia.lib.ui.activity.BaseFragmentActivity;
import com.zaldelia.lib.ui.dialog.BaseDialog;
import com.zaldelia.lib.ui.pager.ListFragmentPagerAdapter;
import com.zaldelia.lib.ui.pager.PagerItem;
import com.zaldelia.lib.ui.tab.TabPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiBaseTest {

    /**
     * Records each init hook in the order the base activity calls it, and every view the base
     * passes on to onViewClick.
     */
    public static class OrderActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();
        final List<View> clicks = new ArrayList<>();
        @Override protected void initData(Bundle b) { calls.add("data"); }
        @Override protected void initView() { calls.add("view"); }
        @Override protected void initListener() { calls.add("listener"); }
        @Override protected void initArguments(Bundle b) { calls.add("arguments"); }
        @Override protected void loadData() { calls.add("load"); }
        @Override protected void onViewClick(View view) { clicks.add(view); }
    }

    /**
     * Asks to finish during creation; its empty call list shows that the init hooks are then
     * skipped.
     */
    public static class FinishingActivity extends BaseFragmentActivity {
        final List<String> calls = new ArrayList<>();
        @Override protected boolean shouldFinishOnCreate() { return true; }
        @Override protected void initData(Bundle b) { calls.add("data"); }
    }

    /**
     * Gives its content view id 7 and binds it with bindClickById, so a click on that view reaches
     * onViewClick.
     */
    public static class ClickFragmentActivity extends BaseFragmentActivity {
        final List<View> clicks = new ArrayList<>();
        @Override protected void initView() {
            View button = new View(this);
            button.setId(7);
            setContentView(button);
            bindClickById(7);
        }
        @Override protected void onViewClick(View view) { clicks.add(view); }
    }

    // ClickThrottle reads the wall clock.
    private static void passTime(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    @Test
    public void activitiesRunTheirHooksInOrderAndDropAFastSecondClick() throws InterruptedException {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // setup() runs the hooks in this order: data, view, listener, arguments, then load.
        assertEquals(Arrays.asList("data", "view", "listener", "arguments", "load"), activity.calls);

        View view = new View(activity);
        passTime(200);
        // Clicks come at 0, 100 and 300 ms. The one 100 ms after an accepted click is dropped, and
        // the one 300 ms after it (200 ms after the dropped one) is taken.
        activity.onClick(view);
        passTime(100);
        activity.onClick(view);
        assertEquals(1, activity.clicks.size());
        passTime(200);
        activity.onClick(view);
        assertEquals(2, activity.clicks.size());

        FinishingActivity finishing = Robolectric.buildActivity(FinishingActivity.class).setup().get();
        // With shouldFinishOnCreate returning true, the activity finishes and initData never runs.
        assertTrue(finishing.isFinishing());
        assertTrue(finishing.calls.isEmpty());

        ClickFragmentActivity fragmentActivity = Robolectric.buildActivity(ClickFragmentActivity.class).setup().get();
        passTime(200);
        // The click goes through performClick, so the listener set up by bindClickById delivers it
        // rather than a direct onClick call.
        fragmentActivity.findViewById(7).performClick();
        assertEquals(1, fragmentActivity.clicks.size());
    }

    @Test
    public void baseDialogFillsTheScreenAndIgnoresOutsideTouches() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> hooks = new ArrayList<>();
        // The constructor alone runs initViews, with the layout already set so text1 is found,
        // then loadData; neither needs show().
        BaseDialog dialog = new BaseDialog(activity, android.R.layout.simple_list_item_1) {
            @Override protected void initViews() { hooks.add("views:" + (findViewById(android.R.id.text1) != null)); }
            @Override protected void loadData() { hooks.add("load"); }
        };
        assertEquals(Arrays.asList("views:true", "load"), hooks);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.height);
        // The default text is dark on the white window.
        int text = ((TextView) dialog.findViewById(android.R.id.text1)).getCurrentTextColor();
        int window = ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor();
        // Luminance runs from 0 to 1, so a gap above 0.5 means the text is far darker than the
        // window background.
        assertTrue(Color.luminance(window) - Color.luminance(text) > 0.5f);

        dialog.show();
        // A down at (-50, -50) lies outside the dialog's window, and the dialog must stay showing.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0);
        dialog.onTouchEvent(outside);
        assertTrue(dialog.isShowing());
    }

    /**
     * A minimal fragment whose view is a plain View, so pages can be added, detached and
     * reattached.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }
    }

    @Test
    public void pagerAdapterAddsDetachesAndReattachesPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabPager pager = new TabPager(activity);
        // Pager fragments are placed into their container by its id, so the pager needs one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        List<PagerItem<PageFragment>> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PagerItem<PageFragment> item = new PagerItem<>();
            item.setFragment(new PageFragment());
            items.add(item);
        }
        // With one page kept on each side of the current one, pages 0 and 1 are added and page 2
        // is not; only the current page gets the visible hint.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new ListFragmentPagerAdapter<>(activity.getSupportFragmentManager(), items));
        shadowOf(Looper.getMainLooper()).idle();

        PageFragment first = items.get(0).getFragment();
        assertTrue(first.isAdded());
        assertTrue(first.getUserVisibleHint());
        assertTrue(items.get(1).getFragment().isAdded());
        assertFalse(items.get(1).getFragment().getUserVisibleHint());
        assertFalse(items.get(2).getFragment().isAdded());

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // From page 2, page 0 is two pages away, beyond the limit of 1, so it is detached rather
        // than kept attached.
        assertTrue(first.isDetached());
        assertTrue(items.get(2).getFragment().getUserVisibleHint());

        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isDetached());
        // Back on page 0, the same instance is reattached and is found in the fragment manager
        // under its item's tag.
        assertSame(first, activity.getSupportFragmentManager().findFragmentByTag(items.get(0).getTag()));
    }

    @Test
    public void tabPagerIgnoresSwipesWhileLocked() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabPager pager = new TabPager(activity);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // With scrolling turned off, both intercept and touch handling refuse even a first down.
        pager.setIsScroll(false);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }
}
