package com.ew.sdk.nads.service;

import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;

/**
 * Picks the adapter to show and applies the config's close_init / close_load switches.
 */
public class AdCtrlManager {
    private static AdCtrlManager instance;

    public static synchronized AdCtrlManager getInstance() {
        if (instance == null) {
            instance = new AdCtrlManager();
        }
        return instance;
    }

    /**
     * The ready adapter of the type with the highest score, leaving out placements that reached
     * their impression cap; null when none is ready. An Audience Network bid scores its price.
     * The ad module starts here if the config has come since onCreate.
     */
    public AdAdapter getAdAdapter(String type, String page) {
        // May start the module and create adapters before the lookup below.
        NGAdsAgent.initData(CoreInitializer.app);
        ArrayList<AdsData> list = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        AdAdapter best = null;
        double bestScore = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            AdsData data = list.get(i);
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(data);
            // Skips placements with no adapter, placements at their cap, and adapters not ready
            // for this ad id.
            if (adapter == null || data.current_impressions.had_impressions >= data.current_impressions.max_impressions
                    || !adapter.isReady(data.adId)) {
                continue;
            }
            // The first eligible adapter is taken whatever its score; a later one replaces it only
            // with a strictly higher score, so ties go to config order.
            if (best == null || data.score > bestScore) {
                best = adapter;
                bestScore = data.score;
            }
        }
        return best;
    }

    public boolean checkInit(String type, String name) {
        // Matches only the network name.
        boolean open = !AdConfigService.getInstance().closeInit.contains(name);
        // The isEnabled check avoids building the message when logging is off.
        if (!open && DebugLog.isEnabled()) DebugLog.log("close_init: " + name + " " + type);
        return open;
    }

    public boolean checkLoad(String type, String name, String adId) {
        // Matches either the network name or the ad id.
        boolean open = !AdConfigService.getInstance().closeLoad.contains(name)
                && !AdConfigService.getInstance().closeLoad.contains(adId);
        if (!open && DebugLog.isEnabled()) DebugLog.log("close_load: " + name + " " + type + " " + adId);
        return open;
    }
}
