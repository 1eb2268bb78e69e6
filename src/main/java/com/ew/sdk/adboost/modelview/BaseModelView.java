package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.os.Bundle;

/**
 * The content of AdActivity, which hands it the activity's lifecycle.
 */
public abstract class BaseModelView {
    /**
     * The view builds the activity's content and sets it itself.
     */
    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * True lets the activity close.
     */
    public abstract boolean onBackPressed();

    /**
     * Names the placement in the ad events a view sends.
     */
    public abstract String getPlacementId();
}
