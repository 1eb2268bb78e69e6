/*
 * Hosts the game's GLSurfaceView and relays each lifecycle callback it overrides to the shared
 * ServiceManager, which forwards it to the services. initArguments hands the view, the context and
 * the creation state to the services in that order, then registers the activity with the game
 * bridge. On start, restart, resume and the result, intent, configuration and save callbacks, the
 * superclass runs first and the services follow. On pause, stop and destroy the services run
 * first, while the activity has not yet gone through its own step.
 */
package com.zaldelia.ixtafen.plumber;

import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.ew.sdk.SDKAgent;
import com.ixtafen.common.PrivacyPolicyDialog;
import com.zaldelia.ixtafen.cocos.lib.ServiceManager;
import com.zaldelia.ixtafen.plumber.config.SPConfig;
import com.zaldelia.ixtafen.plumber.util.CocosBridgeUtils;
import com.zaldelia.lib.ixtafen.ui.EWBaseAdActivity;

/**
 * The launcher: shows the game's view, hands its lifecycle to the services of project.json and
 * itself to the game bridge, and asks for the privacy consent until it is given.
 */
public class MainActivity extends EWBaseAdActivity {

    /**
     * Fetched once; the same ServiceManager singleton receives every callback below.
     */
    private final ServiceManager services = ServiceManager.getInstance();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        GLSurfaceView gameView = findViewById(R.id.game_view);
        services.initialize(gameView, this);
        services.attachContext(this);
        services.onCreate(savedInstanceState);
        CocosBridgeUtils.Companion.setActivity(this);

        // The flag is cleared only on accept, so a user who never accepts sees the dialog again at
        // each creation; accepting also reports consent to the SDK.
        if (SPConfig.IS_SHOW_POLICY.<Boolean>getValue()) {
            PrivacyPolicyDialog.show(this, new PrivacyPolicyDialog.Callback() {
                @Override
                public void onAccept() {
                    SPConfig.IS_SHOW_POLICY.setValue(false);
                    SDKAgent.setPolicyResult(true);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        services.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        services.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        services.onResume();
    }

    @Override
    protected void onPause() {
        services.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        services.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        services.onDestroy();
        // Cleared before super.onDestroy so the bridge no longer holds the destroyed activity.
        CocosBridgeUtils.Companion.setActivity(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        services.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        services.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        services.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        services.onSaveInstanceState(outState);
    }
}
