/*
 * Pager adapter that collects fragment adds, attaches and detaches into one transaction per update
 * cycle and commits it at once in finishUpdate. Subclasses supply pages as PagerItem objects. A
 * fragment is reused by looking up its tag, so a detached page is attached again instead of being
 * rebuilt. The tag is either the item's own or one built from the container id and position, and
 * it is stored back on the item. The adapter also tracks the visible fragment to toggle its menu
 * and user-visible hints, and it keeps no saved state.
 */
package com.zaldelia.lib.ui.pager;

import android.annotation.SuppressLint;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentTransactionPagerAdapter<T extends Fragment> extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and cleared after each commit.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    FragmentTransactionPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract PagerItem<T> getItem(int position);

    // The pager container must have a view id for the fragment tags
    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @SuppressLint("CommitTransaction")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Do we already have this fragment?
        final long itemId = getItemId(position);
        final PagerItem<T> item = getItem(position);
        String tag = item.getTag();
        if (TextUtils.isEmpty(tag)) {
            // For container id 7 and position 2 the generated tag is "android:switcher:7:2".
            tag = makeFragmentName(container.getId(), itemId);
            item.setTag(tag);
        }

        // A fragment already registered under this tag is attached again. Otherwise the item's
        // fragment is added to the container under that tag.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = item.getFragment();
            currentTransaction.add(container.getId(), fragment, tag);
        }
        // Pages other than the primary one start hidden, and setPrimaryItem later shows the chosen
        // page.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    // Removes the page's fragment from the pending transaction
    @SuppressLint("CommitTransaction")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment)object);
    }

    // Makes the given page the visible one
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    // Commits the pending transaction; failures are ignored
    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            try {
                // Commits synchronously even after state is saved. Any exception is swallowed and
                // the transaction is still dropped below.
                currentTransaction.commitNowAllowingStateLoss();
            } catch (Exception ignored) {
            }

            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }


    /**
     * The position serves as the item id, so a generated tag names a position, not a particular
     * page's content.
     */
    private long getItemId(int position) {
        // 根据位置返回位置信息
        return position;
    }
}
