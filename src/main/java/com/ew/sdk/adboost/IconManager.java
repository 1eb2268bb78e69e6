/*
 * Process-wide manager that shows one shared IconAdView over activities. For each activity,
 * onCreate adds a transparent full-screen RelativeLayout with bottom gravity to the window's decor
 * view, keyed by the activity's hash code. onDestroy empties that layer and removes it. showIcon
 * creates the icon view once, reloads it, adds it to the calling activity's layer and positions
 * it, and hideIcon detaches it. onCreate must run for an activity before showIcon is used with
 * that activity.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.adboost.listener.AdListener;
import com.ew.sdk.adboost.listener.IconClickListener;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.utils.DebugLog;

/**
 * use to manage icon ,show and hide icon
 */

public final class IconManager {
    /**
     * Holds the listener from the latest showIcon call. The AdListener from createListener reads
     * this field on every event, so a new showIcon call redirects events from the existing view.
     */
    IconClickListener adListener;
    /**
     * One icon view is shared by all activities. It is built with the application context rather
     * than with any one activity.
     */
    private IconAdView adIcon;

    private static class SingletonHolder {
        private static final IconManager instance = new IconManager();
    }

    /**
     * Overlay layers keyed by Activity.hashCode(), one per activity between its onCreate and
     * onDestroy calls.
     */
    private final SparseArray<RelativeLayout> iconLayoutMap = new SparseArray<>();

    private IconManager() {

    }

    /**
     * @return icon 实例
     */
    public static IconManager getInstance() {
        return SingletonHolder.instance;
    }


    public void onCreate(Activity activity) {
        int key = activity.hashCode();
        // A second onCreate call for the same activity adds nothing.
        if (iconLayoutMap.indexOfKey(key) < 0) {
            RelativeLayout adView = new RelativeLayout(activity);
            adView.setBackgroundColor(Color.TRANSPARENT);
            adView.setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Adding the layer to the decor view places it above the activity's content view.
            decorView.addView(adView, layoutParams);
            iconLayoutMap.put(key, adView);
        }
    }

    public void onDestroy(Activity activity) {
        int key = activity.hashCode();
        if (iconLayoutMap.indexOfKey(key) > -1) {
            RelativeLayout layout = iconLayoutMap.get(key);
            // If the shared icon is shown in this layer, this also detaches it, before the layer
            // leaves the window.
            layout.removeAllViews();
            if (layout.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) layout.getParent();
                viewGroup.removeView(layout);
            }
            iconLayoutMap.remove(key);
        }
    }

    /**
     * @param adWidth          -- 显示的宽
     * @param adHeight         -- 显示的高度
     * @param x                -- 显示的x坐标点
     * @param y                -- 显示的y坐标点
     * @param adIconClickListener -- listener回调类
     */
    public void showIcon(Activity activity, int adWidth, int adHeight, int x, int y, IconClickListener adIconClickListener) {
        try {
            DebugLog.logEvent("adboost", "icon", null, "showIcon");
            // The listener is stored even when activity is null and nothing is shown.
            this.adListener = adIconClickListener;

            if (activity == null) {
                return;
            }

            if (adIcon == null) {
                adIcon = new IconAdView(CoreInitializer.app);
                adIcon.setAdListener(createListener());
            }
            adIcon.loadAd();
            // SparseArray.get returns null when onCreate was not called for this activity, and the
            // resulting exception is caught below. addView also throws if the icon still has a
            // parent, so call hideIcon before showing the icon again.
            iconLayoutMap.get(activity.hashCode()).addView(adIcon);
            adIcon.showAd(adWidth, adHeight, x, y);

        } catch (Exception e) {
            DebugLog.logError("showIcon e", e);
        }
    }


    /**
     * Built once together with the view. It forwards through the adListener field, so it always
     * reaches the newest listener.
     */
    private AdListener createListener() {
        return new AdListener() {
            @Override
            public void onAdError(String message) {
                if (adListener != null) {
                    adListener.onAdError(message);
                }
            }

            @Override
            public void onAdShow() {
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onAdClose() {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }

            @Override
            public void onAdLoaded() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        };
    }


    /**
     * 移除图标
     */
    public void hideIcon() {
        clearIcon();
    }

    private void clearIcon() {
        // Does nothing if no icon was ever created or if it is already detached.
        if (adIcon != null && adIcon.getParent() != null) {
            ViewGroup parent = (ViewGroup) adIcon.getParent();
            if (parent != null) {
                parent.removeView(adIcon);
            }
        }
    }


    public boolean hasIcon() {
        // An exception from the adapter check is logged and treated as no icon.
        try {
            return IconAdView.hasIcon();
        } catch (Exception e) {
            DebugLog.logError("hasIcon error", e);
        }
        return false;
    }
}
