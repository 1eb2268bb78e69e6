/*
 * Hosts the full-screen ad screens. onCreate locks the screen to whichever orientation, landscape
 * or portrait, is current at launch. It then reads a view type from the intent and builds the
 * matching model view. From then on the activity forwards create, resume, destroy, state saving
 * and back presses to that model view, which owns everything shown on screen.
 */
package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ew.sdk.adboost.modelview.BaseModelView;
import com.ew.sdk.adboost.modelview.DetailModelView;
import com.ew.sdk.adboost.modelview.InterstitialModelView;
import com.ew.sdk.adboost.modelview.MoreModelView;
import com.ew.sdk.adboost.modelview.OfferModelView;
import com.ew.sdk.adboost.modelview.WebviewModelView;

public class AdActivity extends Activity {
    /**
     * Values for the VIEW_TYPE extra. Each one selects one model view class in onCreate.
     */
    public static final int INTERSTITIAL = 1; //插屏
    public static final int OFFER = 2;
    public static final int OFFER_DETAIL = 3;
    public static final int MORE = 4;
    public static final int BROWSER = 5;

    /**
     * Intent extra keys. Only VIEW_TYPE is read in this class.
     */
    public static final String VIEW_TYPE = "view_type";
    public static final String AD_TASK_TYPE = "ad_task_type";
    public static final String UNIQUE_ID = "unique_id";
    public static final String URL = "url";
    public static final String PAGE = "page";
    public static final String ICON_SHOW = "icon_show";


    private int viewType;
    private BaseModelView modelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the current orientation, so turning the device does not rotate the ad screen while
        // it is shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getIntent() != null) {
            // A missing extra falls back to INTERSTITIAL.
            viewType = getIntent().getIntExtra(VIEW_TYPE, INTERSTITIAL);
        }
        switch (viewType) {
            case INTERSTITIAL:
                modelView = new InterstitialModelView();
                break;
            case OFFER:
                modelView = new OfferModelView();
                break;
            case OFFER_DETAIL:
                modelView = new DetailModelView();
                break;
            case MORE:
                modelView = new MoreModelView();
                break;
            case BROWSER:
                modelView= new WebviewModelView();
                break;
        }

        // The model view gets the activity itself and builds its content from here. Every later
        // callback uses the instance chosen by this switch.
        modelView.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        modelView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The model view is torn down before the activity's own teardown runs.
        modelView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The model view adds its own state after the framework has written its own.
        modelView.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The model view decides whether back closes the screen. Returning false keeps the
        // activity open, for example while it handles back internally.
        boolean back = modelView.onBackPressed();
        if (back) {
            super.onBackPressed();
        }
    }
}
