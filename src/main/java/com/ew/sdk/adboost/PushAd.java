/*
 * Shows push ads and keeps their config up to date. With a network connection, showPush first
 * shows a push if Push has one, then may show the option push, and then reloads the push config in
 * a plugin task when it is old or not yet loaded. Without a network connection it only tries the
 * push. showOptPush shows the option push directly, without any checks.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.adboost.model.Campaign;
import com.ew.sdk.adboost.model.OptionPush;
import com.ew.sdk.adboost.model.Push;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.CorePlugin;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.core.plugin.PluginTask;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.DeviceUtils;

import org.json.JSONObject;

/**
 * use to show push ad
 */

public class PushAd {

    private static class SingletonHolder {
        private static final PushAd instance = new PushAd();
    }

    private PushAd(){
    }
    public static PushAd getInstance() {
        return SingletonHolder.instance;
    }

    public void showOptPush(Context ctx){
        OptionPush.getInstance().show(ctx);
    }

    public void showPush(Context ctx){
        if(DeviceUtils.isNetworkAvailable(CoreInitializer.app)){
            long last = CoreInitializer.prefs.getLong("update_data_time");
            // Converted to seconds to compare with the stored time, so diff is read in seconds, as
            // is pushUpdateInterval.
            long now = System.currentTimeMillis() / 1000;
            long diff=now - last;
            DebugLog.debug("update time diff = " + diff);
            DebugLog.debug("update push time = " + PluginRegistry.pushUpdateInterval);
            boolean show=pushAction(ctx);
            // The option push is shown when OptionPush reports no mutex, or when no push was
            // shown. It is skipped only when both a push was shown and the mutex is set.
            if(!OptionPush.getInstance().hasMutex() || !show){
                if(OptionPush.getInstance().hasOptPush()) {
                    OptionPush.getInstance().show(ctx);
                }
            }
            // reload the push config from the cached app config when it is outdated
            if(diff>=PluginRegistry.pushUpdateInterval||!PluginRegistry.pushUpdated){
                CorePlugin.execute(new PluginTask() {
                    @Override
                    public void onCall() {
                        try {
                            String config = CoreInitializer.prefs.getString("last_app_cfg");
                            // With no cached app config there is nothing to reload.
                            if (TextUtils.isEmpty(config)) {
                                return;
                            }
                            JSONObject data = new JSONObject(config);
                            Campaign.initFromJson();
                            JSONObject cfgBody = data.optJSONObject("cfg");
                            if (cfgBody != null) {
                                // optString returns an empty string when the key is missing, and
                                // that value is passed to loadPush unchanged.
                                String push = cfgBody.optString("push");
                                Push.getInstance().loadPush(push);
                            }
                        }catch (Exception e){
                            // Any parse or load failure is logged and swallowed, so the task ends
                            // quietly.
                            DebugLog.logException(e);
                        }
                    }
                });
            }
        }
        else {
            // Offline, the option push and the config reload are both skipped.
            pushAction(ctx);
        }
    }


    private boolean pushAction(Context ctx){
        // Returns whether a push was available, which showPush uses to decide about the option
        // push.
        boolean pushShow=Push.getInstance().hasPush();
        if(pushShow){
            Push.showPush(ctx);
        }
        return pushShow;
    }
}
