/*
 * Builds a self-promoted ad view for the size given to setAdSize and hands it to the
 * AdAdapterListener. For a medium rectangle it takes the next native ad and needs a large image of
 * type l; for any other size, null included, it takes the next banner ad and shows its icon. A
 * missing ad or image ends with onAdError NO_FILL; otherwise onAdLoaded is posted to the main
 * thread with the view. The size and the listener should be set before loadBannerAd. showAd and
 * the click handler act on the ad that loading picked.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdError;
import com.ew.sdk.adboost.AdSize;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.ConditionStyle;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.core.plugin.CoreInitializer;
import com.zenratra.core.plugin.MainThread;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ImageLoader;

import java.util.Random;

public class BannerAdapter implements AdAdapter {
    View adView;
    AdAdapterListener listener;
    /**
     * The ad chosen by the last load; showAd and handleClick do nothing while it is null.
     */
    private SelfAdData adData;
    private Context context;
    private AdSize adSize;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdAdapterListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    public void loadBannerAd(Context context) {
        this.context = context;
        loadAd();
    }

    private void loadAd() {

        if (adSize == AdSize.MEDIUM_RECTANGLE) {

            // Only template n1 maps to a layout, and every other value falls back to the same one,
            // so the medium rectangle always uses ew_native_1; -1 marks that no layout has been
            // chosen yet.
            int layoutRes = -1;
            ConditionStyle conditionStyle = AdConfig.getInstance().getConditionStyleByName("native");
            if (conditionStyle != null) {
                String template = conditionStyle.getTemplateNumber();
                switch (template) {
                    case "n1":
                        layoutRes = R.layout.ew_native_1;
                        break;
                    default:
                        break;
                }
            }
            if (layoutRes == -1) {
                layoutRes = R.layout.ew_native_1;
            }

            // Inflated through the application context held by CoreInitializer, not the context
            // passed to loadBannerAd.
            LayoutInflater inflater = (LayoutInflater) CoreInitializer.app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            adView = inflater.inflate(layoutRes, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adView.setLayoutParams(params);

            adData = DataAdapter.getNextSelfAdData("native");
            SelfImageInfo lInfo = null;
            if (adData != null) {
                lInfo = adData.getRandomImageByType("l");
            }

            // lInfo is null either when no native ad is available or when the ad has no l image,
            // and both cases are reported as NO_FILL. Past this check adData is known to be
            // non-null.
            if (lInfo == null) {
                if (listener != null) {
                    listener.onAdError(this, AdError.NO_FILL);
                }
                return;
            }

            TextView tvTitle = adView.findViewById(R.id.ew_adTitle);
            TextView tvDesc = adView.findViewById(R.id.ew_adDesc);
            ImageView ivMedia = adView.findViewById(R.id.ew_adMedia);
            TextView tvAction = adView.findViewById(R.id.ew_adAction);

            if (tvTitle != null) {
                tvTitle.setText(adData.title);
            }

            if (tvDesc != null) {
                tvDesc.setText(adData.sdesc);
            }

            if (ivMedia != null && adData != null) {
                // res records which image was shown, here the large image path picked above.
                adData.res = lInfo.imgurl;
                ImageLoader.getInstance().load(PluginRegistry.getUrl(PluginRegistry.RES_BASE, lInfo.imgurl), ivMedia);
            }

            if (tvAction != null) {
                // Picks one of two call-to-action labels with equal chance on each load.
                int r = new Random().nextInt(2);
                if (r == 0) {
                    tvAction.setText(R.string.ew_play_now);
                } else {
                    tvAction.setText(R.string.ew_start_now);
                }
                tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick();
                    }
                });
            }

            // Both the whole view and the action button send clicks to handleClick.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });

        } else {

            // The banner path fetches the ad before inflating, so nothing is inflated on NO_FILL.
            adData = DataAdapter.getNextSelfAdData("banner");
            if (adData == null) {
                if (listener != null) {
                    listener.onAdError(this, AdError.NO_FILL);
                }
                return;
            }

            // Same fallback as above: only b1 is known, and any other template also uses
            // ew_banner_1.
            int layoutRes = -1;
            ConditionStyle conditionStyle = AdConfig.getInstance().getConditionStyleByName("banner");
            if (conditionStyle != null) {
                String template = conditionStyle.getTemplateNumber();
                switch (template) {
                    case "b1":
                        layoutRes = R.layout.ew_banner_1;
                        break;
                    default:
                        break;
                }
            }
            if (layoutRes == -1) {
                layoutRes = R.layout.ew_banner_1;
            }

            // Inflated with the context saved by loadBannerAd.
            adView = View.inflate(context, layoutRes, null);
            ImageView ivIcon = adView.findViewById(R.id.ew_adIcon);
            TextView tvTitle = adView.findViewById(R.id.ew_adTitle);
            TextView tvDesc = adView.findViewById(R.id.ew_adDesc);
            TextView tvAction = adView.findViewById(R.id.ew_adAction);

            // Exceptions while filling the views are logged, and the partly filled view is still
            // delivered to onAdLoaded below.
            try {
                if (ivIcon != null) {
                    adData.res = adData.icon;
                    ImageLoader.getInstance().load(adData.iconurl, ivIcon);
                    // The cast expects the icon to sit in a LinearLayout; any other parent type
                    // throws and is caught below.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
                    if (layoutParams != null) {
                        // Square icon filling the banner height, with 20% of it split evenly as margins
                        int iconHeight = adSize.getHeightInPixels(context);
                        // Example: a 50 px banner gives top 10.0, a square icon of 50 - 10 = 40 px
                        // and margins of 10 / 2 = 5 px on each side, so 5 + 40 + 5 fills the 50 px
                        // height.
                        double top = iconHeight * 0.2;
                        layoutParams.height = layoutParams.width = iconHeight - ((int) top);
                        layoutParams.setMargins(
                                ((int) top) / 2,
                                ((int) top) / 2,
                                ((int) top) / 2,
                                ((int) top) / 2);
                    }
                }

                if (tvTitle != null) {
                    tvTitle.setText(adData.title);
                }

                if (tvDesc != null) {
                    tvDesc.setText(adData.sdesc);
                }

                if (tvAction != null) {
                    int r = new Random().nextInt(2);
                    if (r == 0) {
                        tvAction.setText(R.string.ew_play_now);
                    } else {
                        tvAction.setText(R.string.ew_start_now);
                    }
                    tvAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClick();
                        }
                    });
                }

                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClick();
                    }
                });

            } catch (Exception e) {
                DebugLog.error("loadad e ", e);
            }
        }

        if (listener != null) {
            // Posted to the main thread so the listener can attach the view from its callback. The
            // view is first detached from any earlier parent, because an Android view can have
            // only one parent.
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) {
                        parent.removeView(adView);
                    }
                    listener.onAdLoaded(BannerAdapter.this, adView);
                }
            });
        }
    }

    /**
     * For a banner, sets the tracked resource to the icon (a medium rectangle keeps its large
     * image), and logs a show event only when DataAgent is present.
     */
    public void showAd() {
        if (adData != null) {
            try {
                DebugLog.log("adboost", "banner", null, "show==>" + adData.pkgname);
                if (adSize != AdSize.MEDIUM_RECTANGLE) {
                    adData.res = adData.icon;
                }
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event("banner", null, "show", adData);
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }

    /**
     * Opens the ad's action and calls onAdClicked in both branches; they differ only in that the
     * click event is logged when the analytics agent is present. Nothing happens before an ad is
     * loaded.
     */
    final void handleClick() {
        if (adData != null) {
            DebugLog.log("adboost", "banner", null, "click==>" + adData.pkgname);
            if (SelfConstant.hasDataAgent) {
                ActionUtils.gotoAction(context, adData, "banner");
                if (listener != null) {
                    listener.onAdClicked(this);
                }
                EventUtils.event("banner", null, "click", adData);
            } else {
                ActionUtils.gotoAction(context, adData, "banner");
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            }
        }
    }

    @Override
    public void onDestroy() {

    }
}
