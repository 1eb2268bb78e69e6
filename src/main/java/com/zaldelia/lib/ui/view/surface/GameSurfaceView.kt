/*
 * Gives subclasses a transparent TextureView with a dedicated render thread that executes the
 * view's own run(). Attaching or gaining focus starts that thread; detaching or losing focus only
 * clears running, so the thread ends when run() returns. FrameHandler calls renderFrame on a draw
 * message only while the view is attached.
 */
package com.zaldelia.lib.ui.view.surface

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.TextureView
import java.util.concurrent.atomic.AtomicInteger

abstract class GameSurfaceView constructor(
    context: Context,
    attrs: AttributeSet?
) : TextureView(context, attrs, 0), TextureView.SurfaceTextureListener, Runnable {

    companion object {
        const val MSG_ID_DRAW = 10001
    }

    private val handler = FrameHandler()
    private var detached = true
    private var running = false
    private val renderThreads = AtomicInteger()


    private fun initSurface() {
        isOpaque = false
        surfaceTextureListener = this
    }

    init {
        initSurface()
    }

    /**
     * running guards against a double start. A new thread starts only when renderThreads reads
     * zero; the thread counts itself there until run() returns.
     */
    private fun startRenderThread() {
        // If focus returns before the previous run() has returned, running becomes true again but
        // the count is still one, so no second thread starts and the old one keeps going.
        if (!running) {
            running = true
            if (renderThreads.compareAndSet(0, 1)) {
                Thread { try { run() } finally { renderThreads.decrementAndGet() } }.start()
            }
        }
    }

    private fun stopRenderThread() {
        running = false
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        startRenderThread()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        stopRenderThread()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            startRenderThread()
        } else {
            stopRenderThread()
        }
    }

    /**
     * Does nothing by default; FrameHandler invokes it on the looper of the thread that
     * constructed the view.
     */
    open fun renderFrame(){}

    private inner class FrameHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_ID_DRAW -> {
                    if (!detached)
                        renderFrame()
                }
            }
        }
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        // Ignored on SDK 24 and later; earlier, null drawables are dropped.
        if (Build.VERSION.SDK_INT < 24) {
            if (background != null)
                super.setBackgroundDrawable(background)
        }
    }
}
