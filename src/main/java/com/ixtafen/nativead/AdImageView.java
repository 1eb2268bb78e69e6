package com.ixtafen.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Calls its PromptCallback with the stored PromptApp when it is attached to a window. Attach
 * events less than 1000 ms after the last reported one are ignored. The first attach is reported
 * because lastAttachTime starts at 0 and uptime since boot normally exceeds one second.
 */
public class AdImageView extends AppCompatImageView {

    interface PromptCallback {
        void onPrompt(RandomHolder.PromptApp app);
    }

    private PromptCallback callback;
    private RandomHolder.PromptApp promptApp;

    private long lastAttachTime;
    private boolean detached = true;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Example: reported at 5000 ms, re-attached at 5600 ms gives 600, which is not above 1000,
        // so no callback. Re-attached at 6200 ms gives 1200, so it fires.
        if (callback != null && SystemClock.elapsedRealtime() - lastAttachTime > 1000) {
            lastAttachTime = SystemClock.elapsedRealtime();
            callback.onPrompt(promptApp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    public void setCallback(PromptCallback callback) {
        this.callback = callback;
    }

    public void setPromptApp(RandomHolder.PromptApp promptApp) {
        this.promptApp = promptApp;
    }
}
