/*
 * Works like the AppCompat base but extends a plain FragmentActivity. onCreate applies the enter
 * transition, can finish early, and then calls overridable hooks in a set order. finish applies
 * the exit transition. bindClick and bindClickById register this activity as a view's click
 * listener, so those clicks go through the throttled onClick and reach onViewClick.
 */
package com.zaldelia.lib.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zaldelia.utils.ClickThrottle;

public abstract class BaseFragmentActivity extends FragmentActivity implements
        View.OnClickListener {
    protected final String className;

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
        // The exit override runs after super.finish; {-1, -1} keeps the default, and any other
        // pair is passed on unchanged.
        if (exitAnima[0] != -1 || exitAnima[1] != -1){
            overridePendingTransition(exitAnima[0], exitAnima[1]);
        }
    }

    protected Context activityContext;

    protected void initArguments(Bundle savedInstanceState) {}
    protected void onViewClick(View view) {}
    protected void initData(Bundle savedInstanceState) {}

    protected boolean shouldFinishOnCreate(){
        return false;
    }

    public BaseFragmentActivity() {
        super();
        className = this.getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int[] enterAnima = getEnterAnim();
        // Applied before super.onCreate, ahead of all subclass setup.
        if (enterAnima[0] != -1 || enterAnima[1] != -1){
            overridePendingTransition(enterAnima[0], enterAnima[1]);
        }
        super.onCreate(savedInstanceState);
        activityContext = this;
        // Finishing here returns before any hook, so a subclass should not rely on initData or
        // later hooks having run.
        if (shouldFinishOnCreate()){
            finish();
            return;
        }
        // The hooks run in this order: data, views, listeners, arguments, then loading.
        initData(savedInstanceState);
        initView();
        initListener();
        initArguments(savedInstanceState);
        loadData();
    }

    /**
     * findViewById returns null if the id is not in the current content view, and bindClick then
     * throws NullPointerException; call it after the layout is set, for example from initListener.
     */
    protected void bindClickById(int id) {
        View view = findViewById(id);
        bindClick(view);
    }

    protected void bindClick(View view) {
        view.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Clicks flagged for this view id are dropped, so the same id shares one throttle across
        // views.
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
