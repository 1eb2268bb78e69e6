/*
 * Tests two TextureView-based surfaces. A BaseSurfaceView subclass renders into a 4 by 4 bitmap:
 * lockCanvas wraps the bitmap, unlockCanvasAndPost counts a latch down, and drawContent records
 * its thread and can be made to throw. The first test checks that attaching brings a red frame
 * drawn off the main thread, and that a throwing frame is still posted and comes out cleared. It
 * also checks that after removal no frame arrives. The second test counts calls to
 * GameSurfaceView.run across attach and focus changes. While one run is still blocked, focus loss
 * and return must start no other.
 */
package com.zaldelia.lib.ui.view.surface

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Looper
import android.widget.FrameLayout
import com.zaldelia.lib.ui.view.idleFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SurfaceViewsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val parent = FrameLayout(activity).also { activity.setContentView(it) }

    /** A subclass as a game would write it; its surface is a bitmap, as the device would lend one. */
    class Scene(context: Context) : BaseSurfaceView(context, null) {
        /**
         * Every frame lands in this bitmap; the test reads pixel (1, 1).
         */
        val surface: Bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        /**
         * Replaced by drawn() before each request, so each wait covers one frame only.
         */
        var posted = CountDownLatch(1)
        /**
         * When set, drawContent throws an IllegalStateException from check before it paints.
         */
        var failing = false
        var drawThread: Thread? = null

        /**
         * Each lock hands out a fresh Canvas over the same bitmap, so earlier frames stay visible
         * until cleared.
         */
        override fun lockCanvas(dirty: Rect?) = Canvas(surface)
        override fun unlockCanvasAndPost(canvas: Canvas) = posted.countDown()
        override fun drawContent(canvas: Canvas) {
            drawThread = Thread.currentThread()
            check(!failing)
            canvas.drawColor(Color.RED)
        }
        /**
         * Once the texture is available, the scene asks for a frame.
         */
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = requestDraw()
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    /**
     * Returns whether a frame was posted within 2 seconds of a new request. It runs the main
     * looper for 20 ms first, so posted work there can proceed.
     */
    private fun drawn(scene: Scene): Boolean {
        scene.posted = CountDownLatch(1)
        scene.requestDraw()
        idleFor(20)
        return scene.posted.await(2, TimeUnit.SECONDS)
    }

    @Test
    fun attachedViewDrawsAFrameOnThePool() {
        val scene = Scene(activity)
        parent.addView(scene)
        idleFor(20)
        assertTrue(scene.posted.await(2, TimeUnit.SECONDS))
        assertEquals(Color.RED, scene.surface.getPixel(1, 1))
        // The frame must not be drawn on the main looper's thread.
        assertNotSame(Looper.getMainLooper().thread, scene.drawThread)

        // A failing frame is still handed back to the surface, cleared.
        scene.failing = true
        assertTrue(drawn(scene))
        // check throws before drawColor, so a red pixel here would mean the last frame was left in
        // place; 0 means the failing frame cleared it.
        assertEquals(0, scene.surface.getPixel(1, 1))

        parent.removeView(scene)
        // Once detached, a request must post nothing within the 2-second wait.
        assertFalse(drawn(scene))
    }

    @Test
    fun gameViewStartsItsRenderThreadWhenAttached() {
        // starts gains one permit per run() call, and release keeps each run blocked so its thread
        // stays alive.
        val starts = Semaphore(0)
        val release = CountDownLatch(1)
        var thread: Thread? = null
        val game = object : GameSurfaceView(activity, null) {
            override fun run() { thread = Thread.currentThread(); starts.release(); release.await() }
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        // Constructing the view alone must not call run.
        assertEquals(0, starts.availablePermits())
        parent.addView(game)
        assertTrue(starts.tryAcquire(2, TimeUnit.SECONDS))

        // Focus lost and back while that thread still runs starts no second one; once it ends, it does.
        game.onWindowFocusChanged(false)
        game.onWindowFocusChanged(true)
        // Focus lost and regained while run is blocked must give no new permit within 300 ms.
        assertFalse(starts.tryAcquire(300, TimeUnit.MILLISECONDS))
        release.countDown()
        // Lets run return and waits up to 2 seconds for that thread to end before the next focus
        // change.
        thread!!.join(2000)
        game.onWindowFocusChanged(false)
        game.onWindowFocusChanged(true)
        assertTrue(starts.tryAcquire(2, TimeUnit.SECONDS))
    }
}
