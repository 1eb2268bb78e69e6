/*
 * A StateListDrawable that tints the layer it shows with a SRC_ATOP colour filter on each state
 * change. Every layer is added with an empty state set, so layer choice does not use state
 * matching; onStateChange selects the most recently added layer by index. The tint is activeColor
 * if a current state value is a key in stateMap. Otherwise it is defaultColor once a colour has
 * been set, or else the filter is cleared.
 */
package com.zaldelia.lib.ui.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.Hashtable;
import java.util.Map;

public class TintStateDrawable extends StateListDrawable {

    /**
     * The only key ever stored is Integer.MAX_VALUE, which also marks that a default tint has been
     * set.
     */
    private  Map<Integer, Integer> stateMap = new Hashtable<>();
    private int activeColor;
    private int defaultColor = Integer.MIN_VALUE;
    // Every entry matches any state, so the latest added drawable is selected by index.
    private int drawableIndex = 0;

    public TintStateDrawable(Drawable sourceDrawable) {
        super();
        addState(new int[0], sourceDrawable);
    }

    // Sets the default tint and reapplies it for the current state
    public void setFilterColor(int color) {
        stateMap.put(Integer.MAX_VALUE, Integer.MAX_VALUE);
        defaultColor = color;
        onStateChange(getState());
    }

    /**
     * Unlike setFilterColor, this does not reapply; the new layer and colour show at the next
     * state change.
     */
    public void addColorState(Drawable drawable, int color) {
        stateMap.put(Integer.MAX_VALUE, Integer.MAX_VALUE);
        this.defaultColor = color;
        // Incremented before addState so it matches the new layer's index: the constructor's layer
        // is 0 and the first one added is 1.
        drawableIndex++;
        addState(new int[0], drawable);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean enabled = false;
        for (int i : stateSet) {
            if (stateMap.containsKey(i)) {
                enabled = true;
                break;
            }
        }

        if (enabled) {
            super.setColorFilter(activeColor, PorterDuff.Mode.SRC_ATOP);
        } else if (stateMap != null && stateMap.containsKey(Integer.MAX_VALUE)) {
            super.setColorFilter(defaultColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.clearColorFilter();
        }

        // The non-short-circuit | makes selectDrawable run even when super already reports a
        // change.
        return super.onStateChange(stateSet) | selectDrawable(drawableIndex);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
