/*
 * Gives AppCompat activities a fixed startup order. onCreate applies an optional enter transition,
 * can finish at once, and then calls overridable hooks in a set sequence. finish applies an
 * optional exit transition. Clicks sent to onClick reach onViewClick unless
 * ClickThrottle.isFastClick flags the view id. A pair of -1 values from getEnterAnim or
 * getExitAnim keeps the default transition.
 */
package com.zaldelia.lib.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldelia.utils.ClickThrottle;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Holds the runtime name of the concrete subclass, set once in the constructor.
     */
    protected final String className;

    /**
     * Returns {enter, exit} animation resource ids; if either slot is not -1, both values are
     * passed on as they are.
     */
    protected int[] getEnterAnim(){
        return new int[]{-1, -1};
    }
    protected int[] getExitAnim(){
        return new int[]{-1, -1};
    }

    @Override
    public void finish() {
        super.finish();
        int[] exitAnima = getExitAnim();
        // Runs after super.finish, so the override applies to this closing transition.
        if (exitAnima[0] != -1 || exitAnima[1] != -1){
            overridePendingTransition(exitAnima[0], exitAnima[1]);
        }
    }

    protected Context activityContext;

    protected void initData(Bundle savedInstanceState) {}
    protected void onViewClick(View view) {}

    protected void initArguments(Bundle savedInstanceState) {}

    protected boolean shouldFinishOnCreate(){
        return false;
    }

    public BaseActivity() {
        super();
        className = this.getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so it comes before any subclass setup.
        int[] enterAnima = getEnterAnim();
        if (enterAnima[0] != -1 || enterAnima[1] != -1){
            overridePendingTransition(enterAnima[0], enterAnima[1]);
        }
        super.onCreate(savedInstanceState);
        activityContext = this;
        // Returning right after finish skips every hook, so an activity that finishes here never
        // runs initData or loadData.
        if (shouldFinishOnCreate()){
            finish();
            return;
        }
        // The hooks run in this order: data, views, listeners, arguments, then loading;
        // initArguments sees views and listeners already set up.
        initData(savedInstanceState);
        initView();
        initListener();
        initArguments(savedInstanceState);
        loadData();
    }


    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isFastClick(v.getId())) {
            onViewClick(v);
        }
    }

    protected void initView() {

    }

    protected void initListener() {

    }

    protected void loadData() {

    }

}
