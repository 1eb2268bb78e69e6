package com.ew.sdk.adboost.modelview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenratra.utils.DebugLog;
import com.zenratra.utils.bridge.BridgeManager;

import java.lang.reflect.Constructor;

/**
 * A web page in AdActivity: the "url" extra (an ad's in-app page), or a self-ad page of a subclass.
 * Each bridge registered in BridgeManager whose module takes this view is given to the page, under
 * the bridge's name, before each load.
 */
public class WebviewModelView extends BaseModelView {
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // loadUrl and reload attach the bridges first. An interface added to a WebView becomes
        // visible to the page only at its next load.
        webView = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                attachBridges();
                super.loadUrl(url);
            }

            @Override
            public void reload() {
                attachBridges();
                super.reload();
            }
        };
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        activity.setContentView(webView);
        // With no intent or no "url" extra nothing is loaded here, and a subclass loads its own
        // page.
        Uri url = activity.getIntent() == null ? null : (Uri) activity.getIntent().getParcelableExtra("url");
        if (url != null) {
            webView.loadUrl(url.toString());
        }
    }

    /**
     * True when a bridge was given to the page.
     */
    private boolean attachBridges() {
        boolean attached = false;
        for (BridgeManager.Bridge bridge : BridgeManager.getInstance().getBridges()) {
            for (Class<?> module : bridge.modules) {
                for (Constructor<?> constructor : module.getConstructors()) {
                    Class<?>[] types = constructor.getParameterTypes();
                    // Only a one-argument constructor that accepts this view matches, e.g.
                    // DetailModule(DetailModelView) only on a DetailModelView. A later match under
                    // the same name replaces an earlier one.
                    if (types.length == 1 && types[0].isInstance(this)) {
                        try {
                            webView.addJavascriptInterface(constructor.newInstance(this), bridge.name);
                            attached = true;
                        } catch (Exception e) {
                            DebugLog.error(e);
                        }
                    }
                }
            }
        }
        return attached;
    }

    /**
     * A self-ad page asks its bridge again.
     */
    @Override
    public void onResume() {
        // A page that got no bridge is not reloaded on resume.
        if (attachBridges()) {
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        webView.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onBackPressed() {
        // Back walks the page history first. It closes the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public String getPlacementId() {
        return "webview";
    }
}
