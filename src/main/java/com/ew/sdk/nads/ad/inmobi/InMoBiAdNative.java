/*
 * Loads an InMobi native ad and, when asked, shows it inside the host's ad container. loadAd
 * builds a new InMobiNative in the loading slot, and the listener from createListener sets the
 * inherited ready and loading flags and forwards SDK events to adsListener. bindView must come
 * after onAdLoadSucceeded: it moves the loaded object into the shown slot, then showAd inflates
 * the layout, fills it from the ad, attaches click listeners and adds it to adLayout. Clicks on
 * the inflated views reach onClick, which asks the SDK to report the click and open the landing
 * page.
 */
package com.ew.sdk.nads.ad.inmobi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.ads.common.AdClick;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ImageLoader;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import java.util.Map;

/**
 * inmobi 原生广告
 */
public class InMoBiAdNative extends NativeAdAdapter implements View.OnClickListener{

    /**
     * Prefix for every log line and error message this adapter sends.
     */
    private final String tag = "InMoBiAdNative";

    private ViewGroup adView;// 资源生成视图
    private LinearLayout rootLayout;// 根视图布局
    private ImageView iconView;// icon 图片
    private TextView titleView;// 标题
    private TextView descView;// 描述
    private ImageView mediaView;// main
    private RelativeLayout mediaContainer;// 媒体视图容器
    private TextView ctaView;// 更深了解或 安装 Action


    private String placementId;

    /**
     * Two slots: nativeAd is the object being displayed, and loadingNativeAd holds the latest
     * request until bindView promotes it.
     */
    private InMobiNative nativeAd = null;
    private InMobiNative loadingNativeAd = null;

    @Override
    public void loadAd() {
        // Only one request is ever pending, because an unbound earlier one is destroyed before a
        // new one is built.
        if(loadingNativeAd != null){
            loadingNativeAd.destroy();
            loadingNativeAd = null;
        }
        // Without a context nothing is built, so the try block below skips the load and no
        // start-load event is sent.
        if(PluginContext.context != null ){
            // The placement id is the second underscore-separated part of adId, so "abc_1234"
            // gives "1234", which parseLong turns into 1234.
            String[] strs = this.adData.adId.split("_");
            if(strs.length >= 1){
                placementId = strs[1];
            }
            long m_placementId = Long.parseLong(placementId);
            // A fresh native object is built on every load, so a previous pending request is
            // destroyed and replaced rather than reused.
            loadingNativeAd = new InMobiNative(PluginContext.context, m_placementId, createListener());
        }

        // The start-load event is sent before load(), and loading is set only if load() returns;
        // if load() throws, an error is reported and loading keeps its old value.
        try {
            if(loadingNativeAd != null){
                adsListener.onAdStartLoad(adData);// 填充...
                loadingNativeAd.load();
                loading = true;
            }
        }catch (Exception e){
            e.printStackTrace();
            adsListener.onAdError(adData,tag+" start load error",e);// 错误
        }

    }

    /**
     * This moves the most recently loaded native object into the shown slot, destroying the one
     * shown before, and clears the loading slot. A second call without a new load therefore finds
     * nothing to show.
     */
    @Override
    public void bindView(String page) {
        // The page is stored on adData so later events for this showing carry it.
        adData.page = page;

        if(nativeAd != null ){
            nativeAd.destroy();
            nativeAd = null;
        }
        nativeAd = loadingNativeAd;
        loadingNativeAd = null;

        // Both the SDK's readiness and the ready flag from onAdLoadSucceeded are needed. ready is
        // cleared before showing, so a second bind of the same load draws nothing.
        if(nativeAd != null && nativeAd.isReady()){
            if(ready){
                ready = false;
                if (DebugLog.isEnabled()) DebugLog.log(tag +" show native");
                showAd();
            }

        }else{
            if (DebugLog.isEnabled()) DebugLog.log(tag +" inMobiNative=null");
        }
    }

    @Override
    public boolean isReady() {
        // Reports the flag kept by the load callbacks, not the SDK object's own readiness.
        return ready;
    }



    /**
     * 显示原生广告
     */
    private void showAd() {
        // The steps must run in this order: initView sets the view fields that assignView and
        // addViewListener use. An exception in any step is reported as an error, and the ad is
        // then not added to the container.
        try {
            // 1.layout容器
            this.initView();
            // 2.资源添加到容器里
            this.assignView();
            // 3.添加点击监听
            this.addViewListener();
            // 4.添加到广告容器
            this.addView();
        }catch (Exception e){
            e.printStackTrace();
            adsListener.onAdError(adData,tag+" show error",e);// 错误
        }
    }
    // 容器初始化
    private void initView() {
        // The layout is inflated with the application object held by CoreInitializer; with no
        // inflater the method returns without building views.
        LayoutInflater inflater = (LayoutInflater) CoreInitializer.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null){
            return;
        }
        DebugLog.log(tag+"__initView...");

        // The layout is inflated without a parent, so its size is set here to designWidth by
        // designHeight, centred in a RelativeLayout parent.
        adView = (ViewGroup) inflater.inflate(R.layout.ew_native_2, null);
        // 设置宽高
        RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(designWidth,designHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);// 设置宽度

        rootLayout = adView.findViewById(R.id.ew_rootLayout);
        iconView = adView.findViewById(R.id.ew_nativeAdIcon);
        titleView = adView.findViewById(R.id.ew_nativeAdTitle);
        descView = adView.findViewById(R.id.ew_nativeAdDesc);
        mediaView = adView.findViewById(R.id.ew_nativeAdMedia);
        mediaContainer = adView.findViewById(R.id.ew_view);
        ctaView = adView.findViewById(R.id.ew_nativeAdCallToAction);

    }

    // 资源添加到容器里
    private void assignView(){
        if(nativeAd != null && nativeAd.isReady()){
            DebugLog.log(tag+"__assignView get to view add Content...");
            String adTitle = nativeAd.getAdTitle();
            String adDescription = nativeAd.getAdDescription();
            String ctaText = nativeAd.getAdCtaText();
            String iconUrl = nativeAd.getAdIconUrl();

            // The primary view is 320 density-independent units wide in pixels; at density 2.0
            // that is 640 pixels.
            int customWidth = (int) (320*AdSize.density);


            // The SDK builds the main creative view at that width, and it is placed inside
            // mediaContainer.
            View primaryView =nativeAd.getPrimaryViewOfWidth(PluginContext.context,
                    mediaContainer,
                    adView,
                    customWidth
            );

            mediaContainer.setVisibility(View.VISIBLE);
            mediaContainer.addView(primaryView);

            // Setting ad title, descriptions and call to action
            titleView.setText(adTitle);
            descView.setText(adDescription);
            ctaView .setText(ctaText);

            // The icon URL is shown in both the icon and the main image views.
            ImageLoader.getInstance().display(iconUrl,iconView);
            ImageLoader.getInstance().display(iconUrl,mediaView);


        }
    }


    private void addView(){
        // The container is cleared first so only this ad shows in it; with no container the ad is
        // built but never attached.
        if(adLayout != null){
            adLayout.removeAllViews();
            adLayout.addView(adView);
            DebugLog.log(tag+"__addView...");
        }
    }

    private void addViewListener(){
        DebugLog.log(tag+"__addViewListener  to  view add Listener...");
        // Style 4 is the default when AdClick has no instance. Any nonzero style also makes the
        // root clickable; 0 leaves the root alone and turns into 5, which makes every child
        // clickable. For example, style 2 makes the root, the media container and the CTA
        // clickable, while a value outside 1 to 5 leaves only the root.
        int style = 4;
        AdClick ac = AdClick.getInstance();
        if(ac != null){
            style = ac.clickCtrl(getName(),"native");
        }
        // 为 0 时根视图不监听点击，其余视图全部可点
        if(style != 0){
            rootLayout.setOnClickListener(this);// 根视图可点击
        }else{
            style = 5;
        }

        // 可点击 事件监听
        switch (style){
            case 1:
                ctaView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                break;
            case 2:
                mediaContainer.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 3:
                mediaView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 4:
                mediaContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            case 5:// 全部可点
                mediaContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                titleView.setOnClickListener(this);
                descView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                break;
            default:// 不处理
                break;
        }
    }

    /**
     * Set when the media container is clicked, and cleared by a click on the root or once the
     * click has been reported.
     */
    private boolean clickPending;

    @Override
    public void onClick(View v) {
        // 点击根视图时只清除标记
        if(v == rootLayout){
            if(clickPending) {
                clickPending = false;
            }
            return;
        }
        // 判断是否点击了媒体视图容器
        View[] views= {mediaContainer};
        boolean mediaClicked = false;
        for(View it: views){
            if(v != null && v == it){
                mediaClicked = true;
                break;
            }
        }
        if(mediaClicked){
            clickPending = true;
        }

        // 执行广告内部的点击
        if(clickPending){
            clickPending = false;
            if(nativeAd != null){
                nativeAd.reportAdClickAndOpenLandingPage();
            }
            return;
        }

        if(nativeAd != null){
            nativeAd.reportAdClickAndOpenLandingPage();
        }

    }

    /**
     * A new listener is made for each load and writes to this adapter's shared flags and adData.
     */
    private NativeAdEventListener createListener(){
        // Creates the native event listener
        return new NativeAdEventListener() {
            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                super.onAdFullScreenDismissed(inMobiNative);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdFullScreenDismissed");

                // Closing the full-screen landing view is reported as the ad closing.
                adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                super.onAdFullScreenWillDisplay(inMobiNative);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdFullScreenWillDisplay");

            }

            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                super.onAdFullScreenDisplayed(inMobiNative);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdFullScreenDisplayed");

                // The full-screen display clears both flags and is reported as the ad being shown.
                ready = false;
                loading = false;
                adsListener.onAdShow(adData);
            }

            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                super.onUserWillLeaveApplication(inMobiNative);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onUserWillLeaveApplication");
            }

            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                super.onAdImpressed(inMobiNative);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdImpressed");
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                super.onAdClicked(inMobiNative);
                // Both click callbacks, with and without the extra map, forward the same click
                // event.
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                super.onAdStatusChanged(inMobiNative);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdStatusChanged");
            }

            @Override
            public void onAdFetchSuccessful(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                super.onAdFetchSuccessful(inMobiNative, adMetaInfo);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdFetchSuccessful");
            }

            @Override
            public void onAdLoadSucceeded(InMobiNative inMobiNative, AdMetaInfo adMetaInfo) {
                super.onAdLoadSucceeded(inMobiNative, adMetaInfo);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onAdLoadSucceeded");

                // ready lets the next bindView render this ad.
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);


            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus adRequestStatus) {
                super.onAdLoadFailed(inMobiNative, adRequestStatus);
                ready = false;
                loading = false;

                // NO_FILL is reported as no ad found; any other status is reported as an error
                // with the SDK message and code.
                InMobiAdRequestStatus.StatusCode statusCode=adRequestStatus.getStatusCode();
                if(statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL){
                    adsListener.onAdNoFound(adData);
                }else{
                    adsListener.onAdError(adData,adRequestStatus.getMessage() + " Code: "+statusCode,null); // 加载失败
                }
            }

            @Override
            public void onAdClicked(InMobiNative inMobiNative, Map<Object, Object> map) {
                super.onAdClicked(inMobiNative, map);
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onRequestPayloadCreated");
            }

            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                if (DebugLog.isEnabled()) DebugLog.log(tag + " onRequestPayloadCreationFailed");
            }
        };
    }



    @Override
    public String getName() {
        // Network name, also passed to AdClick.clickCtrl to pick the click style.
        return "inmobi";
    }

}
