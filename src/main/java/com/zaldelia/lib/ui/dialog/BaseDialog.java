/*
 * Builds a full-screen, centred dialog in the UI_Theme_White style that is not cancelled by
 * touches outside it. The constructor sets the content layout and then calls overridable hooks for
 * views, listeners, data and loading. Clicks sent to onClick reach onViewClick unless
 * ClickThrottle flags the view id.
 */
package com.zaldelia.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zaldelia.lib.ui.R;
import com.zaldelia.utils.ClickThrottle;

public class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isFastClick(v.getId())) {
            onViewClick(v);
        }
    }

    protected void onViewClick(View v) {
    }

    /**
     * The hooks run inside this constructor, before any subclass field initializers, so subclass
     * fields read inside a hook still hold their default values.
     */
    public BaseDialog(Context context, int layoutId) {
        super(context, R.style.UI_Theme_White);
        initWindow(context, layoutId);
    }


    private void initWindow(Context context, int layoutId) {
        this.setCanceledOnTouchOutside(false);
        // The zero decor padding and MATCH_PARENT sizes make the window fill the screen.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.CENTER);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
            windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(windowAttributes);
        }
        // context is assigned before setContentView and the hooks, so every hook can use it.
        this.context = context;
        setContentView(layoutId);
        initViews();
        initListeners();
        initData();
        loadData();
    }

    protected void initViews() {}
    protected void initListeners() {}
    protected void initData() {}
    protected void loadData() {}
}
