/*
 * Callbacks for a tab view being selected, unselected or reselected.
 */
package com.zaldelia.lib.ui.tab;

import android.view.View;

public interface TabSelectListener {

    public void onTabSelected(View tab);

    public void onTabUnselected(View tab);

    public void onTabReselected(View tab);
}
