/*
 * Exposes the offer wall's calls to Java for its OfferModelView. The two data getters return the
 * view's data as text via toString straight away. Every navigation and close call is posted to the
 * main handler and runs after the JavaScript call has returned.
 */
package com.ew.sdk.adboost.module;

import android.webkit.JavascriptInterface;

import com.ew.sdk.adboost.modelview.OfferModelView;
import com.zenratra.core.plugin.MainThread;

/**
 * "OfferBridge" of the offer wall's pages: the page's calls, answered by its model view (clicks
 * on the main thread).
 */
public class OfferModule {
    private final OfferModelView view;

    public OfferModule(OfferModelView view) {
        this.view = view;
    }

    /**
     * Runs on the JavaScript bridge thread, not the main thread, so the view's getter is called
     * from there.
     */
    @JavascriptInterface
    public String getOfferDatas() {
        return view.getOfferDatas().toString();
    }

    @JavascriptInterface
    public String getTaskDetailData() {
        return view.getTaskDetailData().toString();
    }

    @JavascriptInterface
    public void gotoMarketByOffer(final int position) {
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                view.gotoMarketByOffer(position);
            }
        });
    }

    /**
     * The method name is what the page calls, so renaming it breaks the page.
     */
    @JavascriptInterface
    public void gotoTaskDetial(final int position) {
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                view.gotoTaskDetial(position);
            }
        });
    }

    @JavascriptInterface
    public void gotoOffer() {
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                view.gotoOffer();
            }
        });
    }

    @JavascriptInterface
    public void gotoFollow() {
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
