/*
 * Hosts one banner ad and keeps it fresh on a timer that runs only while the view is attached and
 * visible. startRefresh and stopRefresh create and drop the handler, and the handler's presence is
 * what keeps refreshTask running. Each refreshTask run calls checkBanner. checkBanner asks
 * AdCtrlManager for the banner adapter, swaps its view in on the main thread, and requests the
 * next banner from the cache. It retries after 5 s when no ready adapter exists and otherwise
 * after refreshInterval. hasBanner and checkBanner both overwrite the shared adapter field, which
 * getBanner returns.
 */
package com.ew.sdk.nads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.zenratra.core.plugin.CorePlugin;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ViewTransforms;

import java.util.ArrayList;

/**
 * Banner 广告容器：定时刷新 banner，没有可用的 banner 时每 5s 重试
 */
public class AdView extends RelativeLayout {
    View bannerView;
    BannerAdAdapter adapter;
    private Handler handler;
    private int bannerGravity;
    private int bannerHeight;
    /**
     * Delay in milliseconds before the next check once a banner was found: 60000 ms is 60 s. The
     * no-banner branch uses a fixed 5000 ms instead.
     */
    private int refreshInterval = 60000;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // checkBanner posts through handler, so the task only runs while a handler exists;
            // stopRefresh sets it to null.
            if (handler != null) {
                checkBanner();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRefresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE starts the loop and only INVISIBLE stops it; GONE leaves the loop as it
        // was.
        if (visibility == VISIBLE) {
            startRefresh();
        } else if (visibility == INVISIBLE) {
            stopRefresh();
        }
    }

    /**
     * Removing the pending task and nulling the handler both matter: the null lets a later
     * startRefresh build a new handler, and refreshTask sees it and stops.
     */
    private void stopRefresh() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
    }

    private void startRefresh() {
        // The null check means repeated attach or visibility events start at most one loop. new
        // Handler() binds to the calling thread's Looper, which for these view callbacks is the UI
        // thread.
        if (handler == null) {
            handler = new Handler();
            handler.post(refreshTask);
        }
    }

    /**
     * Requires a live handler, because both branches reschedule through it. Without a ready
     * adapter it clears the shown ad, asks for a new one and retries in 5 s. With one, it shows
     * the adapter's view and caches the next banner.
     */
    public void checkBanner() {
        if (!hasBanner()) {
            removeAllViews();
            loadNextBanner();
            handler.postDelayed(refreshTask, 5000l);
        } else {
            try {
                // Fetched again rather than reusing the adapter that hasBanner just set, so the
                // adapter may have changed between the two calls.
                adapter= (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter("banner","");
                if (adapter != null && adapter.isReady()) {
                    View view = adapter.getBannerView();
                    if (view == null) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.debug("NGAds_banner view is null");
                        }
                        cacheNextBanner();
                        handler.postDelayed(refreshTask, refreshInterval);
                        return;
                    }
                    // The view is swapped only when it is not already the first child, so an
                    // unchanged banner is not removed and re-added on every refresh.
                    if (this.getChildCount() == 0 || getChildAt(0) != view) {
                        bannerView = view;
                        // Added on the main thread because views may only be changed there.
                        // bannerView and adapter are read when this runs, not when it is posted. A
                        // later checkBanner or hasBanner call that reassigns adapter changes
                        // what gets shown.
                        CorePlugin.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeAllViews();
                                try {
                                    addView(bannerView);
                                    applyLayoutParams(bannerView);
                                    adapter.show();
                                } catch (Exception e) {
                                    DebugLog.error(e);
                                }
                            }
                        });
                    }
                    // Reports a show on every check while the adapter is ready, including checks
                    // where the same view was already showing.
                    adapter.adsListener.onAdShow(adapter.getAdData());
                }
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.debug("NGAds_checkBanner1_start cache ad");
                }
                cacheNextBanner();
            } catch (Exception e) {
                DebugLog.error("AdView loadNextAd e", e);
            }
            // Runs even after an exception above, so a failing check still keeps the refresh loop
            // going.
            handler.postDelayed(refreshTask, refreshInterval);
        }
    }

    /**
     * Style 0 gives a fixed 320x50 dp box; at density 2.0 that is 640x100 px. Other styles fill
     * the parent's width with a height of 90, 60 or 50 dp, chosen by AdSize.adSize.
     */
    final void applyLayoutParams(View view) {
        RelativeLayout.LayoutParams rlp;
        if (AdConfigService.banner_style==0) {
            rlp=new LayoutParams((int)( 320*AdSize.density), (int)(50*AdSize.density) );
        }else {
            switch (AdSize.adSize){
                case ADSIZE_UNIT_728:
                    rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * AdSize.density));
                    break;
                case ADSIZE_UNIT_468:
                    rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (60 * AdSize.density));
                    break;
                default:
                    rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * AdSize.density));
                    break;
            }
        }
        view.setLayoutParams(rlp);
    }


    /**
     * chooseAds fills the three lists from the banner configuration. A cache request is made only
     * when banners are configured but none came back prepared.
     */
    private void loadNextBanner() {
        ArrayList<AdsData> adsDataList = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
        ArrayList<AdBase> executePrepareAds = new ArrayList(4);
        ArrayList<AdBase> preparedAds = new ArrayList(4);
        ArrayList<AdBase> failAdList = new ArrayList(4);
        AdCacheManager.getInstance().chooseAds("banner",adsDataList, preparedAds, executePrepareAds, failAdList);
        if (adsDataList!=null&&adsDataList.size()>0&&preparedAds.isEmpty()) {
            cacheNextBanner();
        }
    }

    public void cacheNextBanner() {
        // The banner's failure state is reset before the cache request, so that state is cleared
        // when the request starts.
        AdManager.getInstance().resetFail("banner");
        AdManager.getInstance().cache("banner", "banner");
    }

    /**
     * Besides answering, this reassigns the shared adapter field, which changes what getBanner and
     * a pending show Runnable see.
     */
    public boolean hasBanner() {
        adapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter("banner","");
        return (adapter != null && adapter.isReady());
    }

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are laid out from the bottom centre. For non-zero styles the height is taken from
     * an unspecified measure; a result of 0 or less falls back to 50 dp.
     */
    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        if(AdConfigService.banner_style!=0) {
            int width_size = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height_size = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(width_size, height_size);
            bannerHeight = getMeasuredHeight();
        }
        if (bannerHeight<=0) {
            bannerHeight = (int) (50 * AdSize.density);
        }
    }

    public void setBannerGravity(int gravity) {
        this.bannerGravity = gravity;
    }

    public int getBannerHeight(){
        return bannerHeight;
    }

    /**
     * Needs layout params with explicit pixel sizes. The scale is the smaller of w/width and
     * h/height, so the view fits inside w×h. For a 640x100 layout and w=320, h=100: 6.4 < 3.2 is
     * false, so scale = 320/640 = 0.5, tx = -(640-320)/2 = -160 and ty = 0.
     */
    public void reSize(final int w, final int h) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int height = lp.height;
        int width = lp.width;
        float scaleRate = 1;
        if (((width * 1.0f))/ (height * 1.0f) < (w * 1.0f) / (h * 1.0f)) {
            scaleRate = (h * 1.0f) / height;
        } else {
            scaleRate = (w * 1.0f) / width;
        }

        float tx = -(width - w) * 1.0f / 2;
        float ty = -(height - h) * 1.0f / 2;


        ViewTransforms.setTranslationX(this, tx);
        ViewTransforms.setTranslationY(this, ty);
        ViewTransforms.setScaleX(this, scaleRate);
        ViewTransforms.setScaleY(this, scaleRate);
        // The vertical pivot is moved to the top edge, while the horizontal pivot stays at its
        // default.
        ViewTransforms.setPivotY(this, 0);
    }

    public BannerAdAdapter getBanner(){
        return adapter;
    }

}
