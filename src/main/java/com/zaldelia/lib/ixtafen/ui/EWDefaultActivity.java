package com.zaldelia.lib.ixtafen.ui;

import android.os.Bundle;

import com.zaldelia.lib.ui.activity.BaseActivity;

/**
 * Base activity whose content is the layout of getLayoutId, set before the views are bound.
 */
public abstract class EWDefaultActivity extends BaseActivity {

    public abstract int getLayoutId();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Subclasses call this first, so the layout exists before they look up views.
        setContentView(getLayoutId());
    }

    /**
     * Sends the clicks of these views to onViewClick.
     */
    protected void setClickViews(int... ids) {
        for (int id : ids) {
            // Call after initData: an id not in the layout gives null, and this line throws.
            findViewById(id).setOnClickListener(this);
        }
    }
}
