package com.ew.sdk.adboost.module;

import android.webkit.JavascriptInterface;

import com.ew.sdk.adboost.modelview.DetailModelView;
import com.zenratra.core.plugin.MainThread;

/**
 * "OfferBridge" of the task detail page opened on its own: the page's calls, answered by its
 * model view (clicks on the main thread).
 */
public class DetailModule {
    private final DetailModelView view;

    /**
     * WebviewModelView attaches this bridge because of this constructor's parameter type.
     */
    public DetailModule(DetailModelView view) {
        this.view = view;
    }

    @JavascriptInterface
    public String getTaskDetailData() {
        return view.getTaskDetailData().toString();
    }

    @JavascriptInterface
    public void gotoFollow() {
        // The page calls in on a WebView background thread, so the view's actions are posted to
        // the main thread. Getters answer on the calling thread.
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                view.gotoFollow();
            }
        });
    }

    @JavascriptInterface
    public void finish() {
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                view.finish();
            }
        });
    }
}
