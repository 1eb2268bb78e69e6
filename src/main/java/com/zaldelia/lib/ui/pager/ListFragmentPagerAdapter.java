/*
 * Pager adapter backed by a caller-supplied list of items. The count and each item are read from
 * that list on every call, so the list is used live, not copied.
 */
package com.zaldelia.lib.ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class ListFragmentPagerAdapter<T extends Fragment> extends FragmentTransactionPagerAdapter<T> {

    private List<PagerItem<T>> items;

    public ListFragmentPagerAdapter(FragmentManager fm, List<PagerItem<T>> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public PagerItem<T> getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
