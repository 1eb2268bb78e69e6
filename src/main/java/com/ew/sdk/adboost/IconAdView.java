/*
 * A 60 by 60 dp container for an icon ad from IconAdapter. loadAd fills it with the loaded view
 * and passes events to an AdListener. While the view is attached and its window has focus, a
 * Handler reloads the icon every 60 seconds. showAd resizes the container and moves it with
 * translations. The offsets are measured from its parent's left and bottom edges, because
 * IconManager gives that parent bottom gravity.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.adboost.adapter.AdAdapter;
import com.ew.sdk.adboost.adapter.AdAdapterListener;
import com.ew.sdk.adboost.adapter.IconAdapter;
import com.ew.sdk.adboost.listener.AdListener;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DeviceUtils;
import com.zenratra.utils.ViewTransforms;

public class IconAdView extends RelativeLayout implements Ad {
    /**
     * Created on the thread that builds the view, so refresh runs are posted to that thread.
     */
    final Handler handler = new Handler();
    /**
     * Refresh period in milliseconds.
     */
    int refreshTime = 60 * 1000;
    AdListener adListener;
    boolean isReady;

    private final Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Each run reloads the icon, and the listener installed by loadAd handles the result.
            // The run then schedules itself again, so the loop lasts until stop removes it.
            iconAdapter.loadIconAd(getContext());
            handler.postDelayed(this, refreshTime);
        }
    };

    private final IconAdapter iconAdapter =new IconAdapter();

    public IconAdView(Context context) {
        super(context);
        // Default size, used until showAd sets the real one.
        int dh = DeviceUtils.dipToPx(context, 60);
        int dw = DeviceUtils.dipToPx(context, 60);
        setLayoutParams(new ViewGroup.LayoutParams(dw, dh));
    }

    public static boolean hasIcon() {
        return IconAdapter.hasIcon();
    }

    public static void adClick() {
        IconAdapter.adIconClick();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        // Stays false until this load reports success.
        isReady=false;
        iconAdapter.setAdAdapterListener(new AdAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                if(adListener!=null){
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter, View view) {
                removeAllViews();
                // The ad view fills the container, whose size showAd controls.
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                isReady=true;
                if(adListener!=null){
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(AdAdapter adapter, AdError error) {
                isReady=false;
                if(adListener!=null && error!=null){
                    adListener.onAdError(error.getErrorMessage());
                }
            }
        });
        iconAdapter.loadIconAd(getContext());
    }

    private void stop(){
        // Removing the pending run ends the loop, because each run schedules the next one.
        handler.removeCallbacks(runnable);
    }

    private void start(){
        // Refreshing runs while the view is attached and its window has focus, and pauses
        // otherwise. A pending refresh is dropped first, so attach and focus keep one loop.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,refreshTime);
    }

    public void showAd(int adWidth, int adHeight, int x, int y) {
        int w = DeviceUtils.getScreenWidth(CoreInitializer.app);
        int h = DeviceUtils.getScreenHeight(CoreInitializer.app);
        int mCurrentY;

        // A positive y lifts the icon y pixels above the parent's bottom. With y set to -1 and a
        // 1920 px screen, a 200 px icon gets (200 - 1920) / 2 = -860, which puts it at the
        // vertical middle.
        if (y == -1) {
            mCurrentY = (int) ((adHeight - h) / 2f);
        } else {
            mCurrentY = -y;
        }


        // With x set to -1 the icon is centred horizontally: a 1080 px screen and a 200 px icon
        // give (1080 - 200) / 2 = 440.
        if (x == -1) {
            x = (int) ((w - adWidth) / 2f);
        }

        ViewTransforms.setTranslationX(this, x);
        ViewTransforms.setTranslationY(this, mCurrentY);

        // Never null here, because the constructor sets layout params.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = adWidth;
        params.height = adHeight;
        setLayoutParams(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus pauses the refresh, and regaining it restarts the full 60 second
        // wait.
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getPlacementId() {
        return "icon";
    }
}
