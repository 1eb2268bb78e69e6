// Stand-in for the Cocos game engine, which is not rebuilt: the CocosService that project.json lists. It gives the
// game view a renderer that clears the screen to the game's background colour, and pauses and resumes the view with
// the activity, as the engine does. `current` is the running instance.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.zaldelia.ixtafen.cocos.lib.service.CocosService;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EngineService implements CocosService, GLSurfaceView.Renderer {
    public static EngineService current;

    private GLSurfaceView view;
    private boolean running;

    public boolean isRunning() {
        return running;
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public void initialize(GLSurfaceView surfaceView) {
        current = this;
        view = surfaceView;
        view.setEGLContextClientVersion(2);
        view.setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.13f, 0.55f, 0.8f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Only clears each frame; the engine draws the game here.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void onResume() {
        view.onResume();
        running = true;
    }

    @Override
    public void onPause() {
        view.onPause();
        running = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        current = null;
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClose() {
    }
}
