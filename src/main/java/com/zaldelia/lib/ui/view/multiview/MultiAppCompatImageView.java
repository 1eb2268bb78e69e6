/*
 * Image view whose background is either a plain color or a resource drawable wrapped in a
 * TintStateDrawable and given colors, set from the MultiLayout attributes or later in code. Each
 * constructor runs the superclass, then loadAttributes, and later color calls go through the
 * overridden setBackgroundColor. That method tints only while resId is nonzero, so resId and
 * colorDrawable keep their state from one call to the next.
 */
package com.zaldelia.lib.ui.view.multiview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaldelia.lib.ui.R;
import com.zaldelia.lib.ui.view.TintStateDrawable;

public class MultiAppCompatImageView extends AppCompatImageView {
    private int resId = 0;
    private TintStateDrawable colorDrawable;


    public MultiAppCompatImageView(Context context) {
        super(context);

        loadAttributes(null);
    }

    public MultiAppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(attrs);
    }

    public MultiAppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(attrs);
    }

    /**
     * resId is read before normalColor because the color branch relies on it. With null attributes
     * nothing changes and the view keeps its default background.
     */
    @SuppressLint("CustomViewStyleable")
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MultiLayout);
            if (a.hasValue(R.styleable.MultiLayout_resId)) {
                resId = a.getResourceId(R.styleable.MultiLayout_resId, 0);
            }
            if (a.hasValue(R.styleable.MultiLayout_normalColor)) {
                setBackgroundColor(a.getColor(R.styleable.MultiLayout_normalColor, 0xFFFFFFFF));

            } else if (resId != 0) {
                setBackgroundResource(resId);

            }
            a.recycle();
        }
    }

    public void setBackgroundColor(int resId, int color) {
        this.resId = resId;
        setBackgroundColor(color);
    }

    /**
     * The first tinted call wraps the resource and sets its filter color, and later calls add
     * another resource and color pair to the same drawable. With resId 0 the platform solid color
     * is used instead.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (resId != 0) {
            if (colorDrawable == null) {
                colorDrawable = new TintStateDrawable(getContext().getResources().getDrawable(resId));
                colorDrawable.setFilterColor(color);
            } else {
                colorDrawable.addColorState(getContext().getResources().getDrawable(resId), color);
            }
            setBackground(colorDrawable);
        } else {
            super.setBackgroundColor(color);
        }
    }
}
