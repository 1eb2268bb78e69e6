package com.zaldelia.ixtafen.cocos.lib.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * A service listed under "serviceClassPath" in project.json; ServiceManager creates it through its
 * public no-argument constructor and forwards the game activity's lifecycle to it.
 */
public interface CocosService {
    /**
     * MainActivity calls initialize, then attachContext, then onCreate on the ServiceManager, so a
     * service has both the view and the context by onCreate.
     */
    void attachContext(Context context);

    void initialize(GLSurfaceView surfaceView);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    /**
     * MainActivity forwards the result after its own super call has handled it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration config);

    void onSaveInstanceState(Bundle outState);

    void onClose();
}
