/*
 * Holds a page's fragment and its fragment tag, which the pager adapter fills in when empty.
 */
package com.zaldelia.lib.ui.pager;

public class PagerItem<T> {

    private String tag;
    private T fragment;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public T getFragment() {
        return fragment;
    }

    public void setFragment(T fragment) {
        this.fragment = fragment;
    }
}
