package com.ew.sdk.nads.ad;

public abstract class VideoAdAdapter extends AdAdapter {
    /** Whether a completed video pays its reward. */
    public boolean needRewarded = true;

    /**
     * page names the app screen the video is shown for.
     */
    public abstract void show(String page);
}
