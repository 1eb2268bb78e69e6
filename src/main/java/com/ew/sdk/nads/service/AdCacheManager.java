package com.ew.sdk.nads.service;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.model.AdsData;

import java.util.ArrayList;

/**
 * Sorts the placements of a type by the state of their adapters.
 */
public class AdCacheManager {
    /** A placement whose load failed is not loaded again for this long. */
    public static final long FAIL_WAIT = 30 * 1000L;

    private static AdCacheManager instance;

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    /**
     * Ready placements go to prepared, loading ones to executing, and those whose last load failed
     * less than FAIL_WAIT ago to failed; the rest may be loaded.
     */
    public void chooseAds(String type, ArrayList<AdsData> all, ArrayList<AdBase> prepared,
                          ArrayList<AdBase> executing, ArrayList<AdBase> failed) {
        long now = System.currentTimeMillis();
        // A null list leaves all three output lists unchanged.
        for (int i = 0; all != null && i < all.size(); i++) {
            AdsData data = all.get(i);
            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(data);
            // A placement with no created adapter goes into no list.
            if (adapter == null) {
                continue;
            }
            // Checked first, so a ready adapter counts as prepared even while loading is still
            // set.
            if (adapter.isReady(data.adId)) {
                prepared.add(data);
            } else if (adapter.loading) {
                executing.add(data);
            } else if (data.lastLoadFailedTime > 0 && now - data.lastLoadFailedTime < FAIL_WAIT) {
                failed.add(data);
            }
        }
    }
}
