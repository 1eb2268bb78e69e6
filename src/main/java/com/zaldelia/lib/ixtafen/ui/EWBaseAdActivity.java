/*
 * Base activity that starts the ad SDK in onCreate and passes resume, pause and destroy on to it.
 * Each of these steps runs only while the app state's ads flag is on and the subclass's
 * shouldShowAds returns true. Subclasses override shouldShowAds and the before-init and after-init
 * hooks.
 */
package com.zaldelia.lib.ixtafen.ui;

import android.os.Bundle;

import com.ew.sdk.InitCallback;
import com.ew.sdk.SDKAgent;
import com.zaldelia.lib.ixtafen.IxtafenApplication;

public abstract class EWBaseAdActivity extends EWDefaultActivity {

    /**
     * 是否显示广告
     */
    public boolean shouldShowAds() {
        return true;
    }

    /**
     * 初始化SDK之前
     */
    public void onBeforeAdInit() {

    }

    /**
     * 初始化SDK结束
     */
    public void onAdInitEnd() {

    }


    /**
     * 初始化广告能力
     */
    protected void initAdSdk() {
        onBeforeAdInit();
        // onAdInitEnd is called from the SDK's end callback, not directly after this call.
        SDKAgent.onCreate(this, new InitCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                onAdInitEnd();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks are evaluated again at every lifecycle step, so shouldShowAds should return
        // the same value for the activity's whole life.
        if(IxtafenApplication.state.isAdsFlag() && shouldShowAds()) {
            initAdSdk();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 广告逻辑
        if(IxtafenApplication.state.isAdsFlag() && shouldShowAds()) {
            SDKAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(IxtafenApplication.state.isAdsFlag() && shouldShowAds()) {
            SDKAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before the base class finishes destroying the activity.
        if(IxtafenApplication.state.isAdsFlag() && shouldShowAds()) {
            SDKAgent.onDestroy(this);
        }
        super.onDestroy();
    }
}
