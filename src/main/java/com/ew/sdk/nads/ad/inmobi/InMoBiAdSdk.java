package com.ew.sdk.nads.ad.inmobi;

import android.text.TextUtils;

import com.ew.sdk.nads.service.AdConfigService;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InMoBiAdSdk {
    /**
     * This is set only from the SDK init callback on success, so a repeat call before that
     * callback arrives calls init again.
     */
    public static boolean initialized = false;

    public static void initAd(){
        try {
            if(initialized){
                return;
            }
            String gdpr = "0";
            boolean gdprAvailable = false;
            // When GDPR is off, the consent values stay at "0" and false. When GDPR is on, "1"
            // is sent, with consent available only once the user has agreed.
            if(!PluginRegistry.gdprCheckEnabled){ // 未开启 gdpr 时保持默认值
            }else{
                gdpr = "1";
                if(PluginRegistry.agreePolicy){
                    gdprAvailable = true;
                }
            }

            // 配置参数
            JSONObject consent = new JSONObject();
            consent.put("gdpr",gdpr);
            consent.put("gdpr_consent_available",gdprAvailable);

            // The SDK log level is set to DEBUG regardless of the DebugLog setting.
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

            String appId = AdConfigService.getInstance().inmobiAccountId;

            // Without an app id from the ad config, the SDK is never initialised and the flag stays
            // false.
            if(!TextUtils.isEmpty(appId)){
                InMobiSdk.init(PluginContext.context, appId, consent, new SdkInitializationListener() {
                    @Override
                    public void onInitializationComplete(Error error) {
                        if (null != error) {
                            initialized = false;
                            DebugLog.log("InMoBiAdSdk InMobi is init error: "+error.getMessage());
                        } else {
                            initialized= true;
                            DebugLog.log("InMoBiAdSdkInMobi Init Successful");
                        }
                    }
                });
                if(DebugLog.isEnabled()) DebugLog.log("InMoBiAdSdk init appId:"+appId+" gdpr:"+gdpr+" gdprAvailable:"+gdprAvailable);
            }else {
                if(DebugLog.isEnabled()) DebugLog.log("InMoBiAdSdk un init appId is empty:"+appId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
