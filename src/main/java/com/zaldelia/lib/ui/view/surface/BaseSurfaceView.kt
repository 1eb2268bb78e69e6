/*
 * Draws a transparent TextureView's frames on worker threads through the shared
 * SurfaceViewControl. Attaching or regaining focus registers the view under its random key and, on
 * a new registration, requests a draw; detaching or losing focus removes it. requestDraw throttles
 * to one frame per 16 ms and posts a message to FrameHandler. FrameHandler stamps the draw time
 * and has SurfaceViewControl submit drawFrame to its pool. drawFrame clears the locked canvas and
 * lets the subclass paint through drawContent.
 */
package com.zaldelia.lib.ui.view.surface

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.TextureView
import java.util.UUID

abstract class BaseSurfaceView constructor(
    context: Context,
    attrs: AttributeSet?
) : TextureView(context, attrs, 0), TextureView.SurfaceTextureListener {

    companion object {
        const val MSG_ID_DRAW = 10001
        const val MSG_ID_POST = 10002
    }

    private val surfaceKey = UUID.randomUUID().toString()
    private val handler = FrameHandler()
    private var drawEnabled = true
    private var lastDrawTime = 0L
    private var renderTask: Runnable? = null


    private fun initSurface() {
        isOpaque = false
        surfaceTextureListener = this
    }

    init {
        initSurface()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // register returns true only for a key not yet present, so regaining focus while still
        // registered does not request a second draw.
        if (SurfaceViewControl.INSTANCE.register(surfaceKey, this))
            requestDraw()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SurfaceViewControl.INSTANCE.unregister(surfaceKey)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            if (SurfaceViewControl.INSTANCE.register(surfaceKey, this))
                requestDraw()
        } else {
            SurfaceViewControl.INSTANCE.unregister(surfaceKey)
        }
    }

    /**
     * Waits out the rest of a 16 ms window since the last handled draw message: 10 ms after it the
     * delay is 6 ms, while at 16 ms or more the message goes out at once.
     */
    fun requestDraw() {
        if (drawEnabled) {
            val time = System.currentTimeMillis() - lastDrawTime
            if (time > 16) {
                postMessage(MSG_ID_DRAW, 0)
            } else {
                postMessage(MSG_ID_DRAW, 16 - time)
            }
        }
    }

    private fun postMessage(msgId: Int, delay: Long) {
        // Dropping a pending message with the same id first keeps at most one queued, so a burst
        // of requests yields one frame.
        if (handler.hasMessages(msgId))
            handler.removeMessages(msgId)

        if (delay == 0L) {
            handler.sendEmptyMessage(msgId)
        } else {
            handler.sendEmptyMessageDelayed(msgId, delay)
        }
    }

    abstract fun drawContent(canvas: Canvas)
    /**
     * Synchronized so two pool threads cannot be inside this view's draw at once. A null canvas
     * skips painting, and only a canvas that was locked is unlocked.
     */
    @Synchronized
    fun drawFrame() {
        var canvas: Canvas? = null
        try {
            canvas = lockCanvas(null)
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                drawContent(canvas)
            }
        } catch (e: Exception) {
        } finally {
            if (canvas != null) {
                unlockCanvasAndPost(canvas)
            }
        }
    }

    private inner class FrameHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_ID_DRAW -> {
                    lastDrawTime = System.currentTimeMillis()
                    SurfaceViewControl.INSTANCE.drawSurface(surfaceKey)
                }
                MSG_ID_POST -> {
                    lastDrawTime = System.currentTimeMillis()
                    SurfaceViewControl.INSTANCE.postToSurface(surfaceKey, renderTask!!)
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
