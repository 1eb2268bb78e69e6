/*
 * A 320 by 250 dp container for a native ad from NativeAdapter. loadAd swaps in the loaded view
 * and passes click, load and error events to an AdListener. onAdShow is raised every time the
 * window becomes visible, whether or not an ad has loaded.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.NativeAdapter;
import com.ew.sdk.adboost.listener.AdListener;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.DeviceUtils;

public class NativeAdView extends RelativeLayout implements Ad {
    AdListener adListener;
    private final NativeAdapter nativeAdapter =new NativeAdapter();

    public NativeAdView(Context context) {
        super(context);
        int width = DeviceUtils.dipToPx(context, 320);
        int height = DeviceUtils.dipToPx(context, 250);
        // Default size. The loaded ad view is stretched to fill it.
        this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setAdListener(AdListener adListener){
        this.adListener=adListener;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadAd(){
        nativeAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if(adListener!=null){
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                // Drops any previous ad, so only the latest one is shown.
                removeAllViews();
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if(adListener!=null){
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                if(adListener!=null){
                    // Error details are dropped. The listener always gets a null message.
                    adListener.onAdError(null);
                }
            }
        }
        );
        // Unlike the other adapters in this package, this load is given no context.
        nativeAdapter.loadNativeAd();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        try {
            // This can fire several times, for example each time the window becomes visible again,
            // and also before any ad has loaded.
            if (visibility == VISIBLE) {
                if(adListener!=null){
                    adListener.onAdShow();
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public void showAd(){
        if(nativeAdapter !=null){
            nativeAdapter.showAd();
        }
    }


    @Override
    public void destroy() {

    }

    /**
     * 获取广告位id
     */
    @Override
    public String getPlacementId() {
        return "native";
    }
}
