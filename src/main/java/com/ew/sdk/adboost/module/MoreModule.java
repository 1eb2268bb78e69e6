/*
 * Exposes the more-games page's calls to Java. The data getter answers on the calling thread,
 * while the actions are posted to the main handler, because JavaScript interface methods run on a
 * background thread.
 */
package com.ew.sdk.adboost.module;

import android.webkit.JavascriptInterface;

import com.ew.sdk.adboost.modelview.MoreModelView;
import com.zenratra.core.plugin.MainThread;

/**
 * "MoreBridge" of the more-games page: the page's calls, answered by its model view (clicks on
 * the main thread).
 */
public class MoreModule {
    private final MoreModelView view;

    public MoreModule(MoreModelView view) {
        this.view = view;
    }

    @JavascriptInterface
    public String getMoreDatas() {
        return view.getMoreDatas().toString();
    }

    /**
     * The page's position reaches gotoMarketByMore as it was sent; this call returns before the
     * posted work runs.
     */
    @JavascriptInterface
    public void gotoMarketByMore(final int position) {
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                view.gotoMarketByMore(position);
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
