/*
 * Process-wide manager for the "more" ad. Building the singleton starts a load through MoreAdapter
 * using the application context. show displays the ad and destroy releases the adapter. Adapter
 * events are forwarded to adListener. This class has no setter for that field; it is only visible
 * inside the package. hasMore combines two separate availability checks.
 */
package com.ew.sdk.adboost;

import android.view.View;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.MoreAdapter;
import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

/**
 * More 管理类
 */

public class MoreAd implements Ad {
    AdListener adListener;

    private static class SingletonHolder {
        private static final MoreAd instance = new MoreAd();
    }

    private final MoreAdapter moreAdapter = new MoreAdapter();

    /**
     * Loading starts as soon as getInstance is first called.
     */
    private MoreAd() {
        loadAd();
    }

    public static MoreAd getInstance() {
        return MoreAd.SingletonHolder.instance;
    }

    @Override
    public void loadAd() {
        // Each call replaces the adapter's listener.
        moreAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                if (adListener != null) {
                    if (error != null) {
                        adListener.onAdError(error.getErrorMessage());
                    } else {
                        // An error without details is still reported, with a null message.
                        adListener.onAdError(null);
                    }
                }
            }

        });
        // Uses the application context, because no activity is available here.
        moreAdapter.loadMoreAd(CoreInitializer.app);

    }

    public boolean hasMore() {
        // True only when both the "more" self-ad data and the adapter report content. The second
        // check runs only if the first is true.
        return DataAdapter.hasSelfAd("more",null) && MoreAdapter.hasMore();
    }

    public void show() {
        try {
            if (moreAdapter != null) {
                // Exceptions thrown while showing are logged, not rethrown.
                moreAdapter.show();
            }
        } catch (Exception e) {
            DebugLog.logError("more show e", e);
        }
    }

    @Override
    public void destroy() {
        try {
            if (moreAdapter != null) {
                // Exceptions thrown during teardown are logged, not rethrown.
                moreAdapter.onDestroy();
            }
        } catch (Exception e) {
            DebugLog.logError("more destory e", e);
        }
    }

    /**
     * 获取广告位id
     */
    @Override
    public String getPlacementId() {
        return "more";
    }
}
