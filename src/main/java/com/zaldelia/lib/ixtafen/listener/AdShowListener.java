/*
 * One callback, for listeners that only care when an ad is shown.
 */
package com.zaldelia.lib.ixtafen.listener;

import com.ew.sdk.ads.model.AdBase;

public interface AdShowListener {
    void onAdShow(AdBase adBase);
}
