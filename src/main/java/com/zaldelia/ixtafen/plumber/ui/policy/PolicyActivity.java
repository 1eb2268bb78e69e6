/*
 * Shows a title and a web page in a WebView. The page is either one of the two bundled policy
 * pages, chosen from the launch URI path, or any title and URL passed as extras. The close button
 * finishes the activity, and on destroy the WebView is detached from its parent, stopped, cleared
 * and destroyed.
 */
package com.zaldelia.ixtafen.plumber.ui.policy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaldelia.ixtafen.plumber.R;
import com.zaldelia.ixtafen.plumber.util.SystemUiHelper;
import com.zaldelia.lib.ixtafen.ui.EWDefaultActivity;

public class PolicyActivity extends EWDefaultActivity {

    private AppCompatTextView titleView;
    private WebView webView;

    @Override
    protected void initView() {
        titleView = findViewById(R.id.web_title);
        webView = findViewById(R.id.cwb);
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);

        final String title;
        final String url;
        if (getIntent().getData() != null && getIntent().getData().getPath() != null) {
            String path = getIntent().getData().getPath();
            // Only the leading slash is removed, so "/private" becomes "private". Any other path,
            // such as "/terms" or "/", selects the terms page.
            path = path.replaceFirst("/", "");

            title = getString("private".equals(path) ? R.string.cc_privacy : R.string.cc_terms);
            url = "private".equals(path) ?
                    "file:///android_asset/policy_html/privacypolicy.html"
                    : "file:///android_asset/policy_html/termsofservice.html";
        } else {
            // Without URI data, both values come from the extras and are null if the caller did
            // not supply them.
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }
        titleView.setText(title);
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        setClickViews(R.id.aiv_web_close);
    }

    @Override
    protected void onViewClick(View v) {
        if(v.getId() == R.id.aiv_web_close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // The WebView is removed from the view tree before it is stopped, cleared and
            // destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }
    }

    @Override
    public int getLayoutId() {
        // The status bar style is applied each time the base class asks for the layout id.
        SystemUiHelper.INSTANCE.setStatusBarStyle(getWindow(), 0, true);
        return R.layout.activity_web_view;
    }
}
