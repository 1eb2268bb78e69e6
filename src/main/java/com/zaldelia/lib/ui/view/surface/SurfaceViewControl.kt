/*
 * Holds one process-wide registry of BaseSurfaceView instances and runs their drawing on a shared
 * SurfaceThreadPool capped at two threads. Each submit checks registration, and each task looks
 * the view up again, so a view unregistered in between is skipped.
 */
package com.zaldelia.lib.ui.view.surface

import java.util.concurrent.ConcurrentHashMap

class SurfaceViewControl {

    companion object {

        val INSTANCE: SurfaceViewControl by lazy {
            SurfaceViewControl()
        }

    }

    /**
     * Keyed by each view's random surfaceKey. Concurrent, because pool tasks read it while the
     * main thread registers and unregisters views.
     */
    private val surfaceViews = ConcurrentHashMap<String, BaseSurfaceView>()

    private val threadPool: SurfaceThreadPool by lazy {
        SurfaceThreadPool.setMaxThreads(2)
        SurfaceThreadPool()
    }

    /**
     * Returns false for a key already present, leaving the existing view in place.
     */
    fun register(key: String, baseSurfaceView: BaseSurfaceView): Boolean {
        if (!surfaceViews.containsKey(key)) {
            surfaceViews[key] = baseSurfaceView
            return true
        }
        return false
    }

    fun unregister(key: String) {
        surfaceViews.remove(key)
    }

    /**
     * The runnable and the drawFrame that follows it execute in order on the same pool thread.
     */
    fun postToSurface(baseSurfaceViewKey: String, runnable: Runnable) {
        if (surfaceViews.containsKey(baseSurfaceViewKey)) {
            threadPool.submit(Runnable {
                runnable.run()
                surfaceViews[baseSurfaceViewKey]?.drawFrame()
            })
        }
    }

    fun drawSurface(baseSurfaceViewKey: String) {
        if (surfaceViews.containsKey(baseSurfaceViewKey)) {
            threadPool.submit(Runnable {
                surfaceViews[baseSurfaceViewKey]?.drawFrame()
            })
        }
    }

}
