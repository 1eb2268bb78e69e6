/*
 * A banner container. It asks its BannerAdapter for an ad and, when one arrives, replaces its
 * children with the ad view, sized from the current AdSize. Click, load and error events go to an
 * optional AdListener. isReady records whether the latest load succeeded. Call setAdSize before
 * loadAd, because the size is handed to the adapter at load time.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.BannerAdapter;
import com.ew.sdk.adboost.listener.AdListener;

/**
 * 外部广告条API：一个全功能的广告视图，显示点击反馈给用户
 */
public class BannerAdView extends RelativeLayout implements Ad {
    /**
     * By default the banner fills the width and takes a height that depends on the screen.
     */
    AdSize adSize = AdSize.SMART_BANNER;
    AdListener adListener;
    private final BannerAdapter bannerAdapter = new BannerAdapter();

    View view;
    boolean isReady;

    /**
     * 构造函数
     *
     * @param context          上下文
     */
    public BannerAdView(Context context) {
        super(context);
        this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }


    /**
     * 设置监听
     *
     * @param listener ad类的广告事件监听
     */
    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * 设置广告尺寸
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    public void loadAd() {
        // Reset here so isReady stays false until this load succeeds.
        isReady = false;
        bannerAdapter.setAdSize(adSize);
        // Each load installs a new listener, which replaces the one from an earlier load.
        bannerAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                // With SMART_BANNER the width is -1 (MATCH_PARENT) and the height comes from the
                // screen, for example 120 px on a screen 540 dp wide at density 2.
                int layoutWidth = adSize.getWidthInPixels(getContext());
                int layoutHeight = adSize.getHeightInPixels(getContext());

                BannerAdView.this.view = view;
                // Drops the previous ad, so only the latest one is shown.
                removeAllViews();
                BannerAdView.this.addView(BannerAdView.this.view, new ViewGroup.LayoutParams(layoutWidth, layoutHeight));
                isReady = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                isReady = false;
                // An error that arrives without an AdError object is not passed to the listener.
                if (adListener != null && error != null) {
                    adListener.onAdError(error.getErrorMessage());
                }
            }
        });
        bannerAdapter.loadBannerAd(getContext());
    }

    public boolean isReady() {
        return isReady;
    }

    public void showAd() {
        if (bannerAdapter != null) {
            bannerAdapter.showAd();
        }
    }

    /**
     * 销毁广告
     * 调用该方法将会移除跟banner有关的所有子视图并清空视图引用。
     */
    @Override
    public void destroy() {
        removeAllViews();
        this.view = null;
    }

    /**
     * 获取广告位id
     */
    @Override
    public String getPlacementId() {
        // A fixed placement id that is the same for every banner.
        return "banner";
    }
}
