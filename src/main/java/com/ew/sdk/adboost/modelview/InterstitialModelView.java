/*
 * Builds the self interstitial or exit screen in code and reports what happens on it as
 * broadcasts. onCreate reads the intent extras, picks an ad, lays out the views and sends
 * DISPLAYED. Clicks, the exit buttons, back and onDestroy each send their own event through send,
 * tagged with the unique id so that only the matching ExitReceiver acts on them. The exit flag
 * chooses the layout and which path reports closing, and it holds ExitAd's hasShowExit up from
 * onCreate to onDestroy.
 */
package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdSize;
import com.ew.sdk.adboost.ExitAd;
import com.ew.sdk.adboost.SelfConstant;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.model.SelfImageInfo;
import com.ew.sdk.adboost.receiver.ExitReceiver;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.adboost.utils.EventUtils;
import com.zenratra.core.plugin.PluginRegistry;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ImageLoader;

/**
 * The self interstitial: the next "interstitial" ad's image (for the screen's orientation) with a
 * close button; on the page "exit" the exit dialog, with the ad when show_ad is set. Its events go
 * out as the broadcasts that ExitReceiver hears.
 */
public class InterstitialModelView extends BaseModelView {
    private Activity activity;
    /**
     * Copied from the launching intent into every action string, so the broadcasts reach only the
     * ExitReceiver registered with the same id.
     */
    private String uniqueId;
    /**
     * True on the exit page; then the close button is left out, the exit buttons are added, and
     * onDestroy clears ExitAd's flag instead of sending DISMISSED.
     */
    private boolean exit;
    /**
     * Stays null when show_ad is false or no ad comes back; every ad view, click and event step is
     * then skipped.
     */
    private SelfAdData ad;

    @Override
    public void onCreate(final Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        uniqueId = intent.getStringExtra("unique_id");
        exit = "exit".equals(intent.getStringExtra("page"));
        if (exit) {
            ExitAd.getInstance().hasShowExit = true;
        }
        // A missing show_ad extra counts as true, so the ad is shown unless the caller turns it
        // off.
        if (intent.getBooleanExtra("show_ad", true)) {
            ad = DataAdapter.getNextSelfAdData("interstitial", intent.getStringExtra("page"));
        }

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xE0202020);
        if (!exit) {
            ImageButton close = new ImageButton(activity);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (ad != null) {
            // Picks an image for the current orientation, "l" or "p"; when there is none of that
            // type, ad.res and the loaded picture fall back to the icon.
            String type = AdSize.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
            SelfImageInfo image = ad.getRandomImageByType(type);
            ad.res = image == null ? ad.icon : image.imgurl;
            ImageView adView = new ImageView(activity);
            adView.setAdjustViewBounds(true);
            // The image path is resolved against the plugin's resource base, while the icon url is
            // loaded as it stands.
            ImageLoader.getInstance().load(image == null ? ad.iconurl : PluginRegistry.getUrl(PluginRegistry.RES_BASE, image.imgurl), adView);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });
            // Height 0 with weight 1 lets the picture take the vertical space the other children
            // leave.
            root.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            root.addView(text(ad.title));
        }
        if (exit) {
            root.addView(text(activity.getString(R.string.ew_exit_tip)));
            LinearLayout buttons = new LinearLayout(activity);
            buttons.addView(button(activity.getString(R.string.ew_exit), ExitReceiver.DISMISSED));
            buttons.addView(button(activity.getString(android.R.string.cancel), ExitReceiver.CANCEL));
            root.addView(buttons);
        }
        activity.setContentView(root);
        // Sent on every page, with or without an ad, once the content is set.
        send(ExitReceiver.DISPLAYED);
        // The SHOW event needs both the data agent and an ad to report.
        if (SelfConstant.hasDataAgent && ad != null) {
            EventUtils.event(getPlacementId(), null, EventUtils.SHOW, ad);
        }
    }

    private TextView text(String value) {
        TextView view = new TextView(activity);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        view.setText(value);
        return view;
    }

    /**
     * An exit dialog button: it sends its event and closes the page.
     */
    private Button button(String label, final String event) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(event);
                activity.finish();
            }
        });
        return button;
    }

    /**
     * Opens the ad's target, then reports CLICKED and, with the data agent, a CLICK event; the
     * page stays open.
     */
    private void handleClick() {
        DebugLog.log("adboost", "interstitial", null, "click==>" + ad.pkgname);
        ActionUtils.gotoAction(activity, ad, "interstitial");
        send(ExitReceiver.CLICKED);
        if (SelfConstant.hasDataAgent) {
            EventUtils.event(getPlacementId(), null, EventUtils.CLICK, ad);
        }
    }

    private void send(String event) {
        // ExitReceiver.action builds the same string the receiver registered, e.g. clicked for id
        // u1 becomes <package>.interstitial.clicked:u1.
        Intent intent = new Intent(ExitReceiver.action(activity, event, uniqueId));
        // Limits delivery to receivers in this app's package.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // The exit page reports closing from its own buttons and back key, so only the non-exit
        // page sends DISMISSED here, whichever way it closes.
        if (exit) {
            ExitAd.getInstance().hasShowExit = false;
        } else {
            send(ExitReceiver.DISMISSED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Back on the exit dialog is its cancel.
     */
    @Override
    public boolean onBackPressed() {
        if (exit) {
            send(ExitReceiver.CANCEL);
        }
        // Always true, so back closes the page on both layouts.
        return true;
    }

    @Override
    public String getPlacementId() {
        return "interstitial";
    }
}
