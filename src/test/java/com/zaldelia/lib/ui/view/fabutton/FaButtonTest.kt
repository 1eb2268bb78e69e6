/*
 * Robolectric tests, drawn with native graphics, of FaButton. The button's face slides down over
 * its shadow by press_space while pressed and reports that offset through RadiusListener; it also
 * shows a press ripple and a shine sweep, and sizes itself from layout attributes. The button
 * helper builds each button from an XML-style attribute set, records offsets and clicks into
 * fields, adds it to a parent that fills the activity and lets it settle. touch dispatches an
 * event at the button's centre and then idles. JUnit makes a new instance per test, so each test
 * starts with a fresh activity, parent, offset list and click count.
 */
package com.zaldelia.lib.ui.view.fabutton

import android.app.Activity
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout
import com.zaldelia.lib.ui.R
import com.zaldelia.lib.ui.view.attrs
import com.zaldelia.lib.ui.view.count
import com.zaldelia.lib.ui.view.idleFor
import com.zaldelia.lib.ui.view.render
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FaButtonTest {

    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    private val parent = FrameLayout(activity).also { activity.setContentView(it) }
    private val offsets = ArrayList<Float>()
    private var clicks = 0

    /**
     * The fixed attributes give 200x60 px, 10 px of press travel over 100 ms, a blue face and a
     * green shadow; each test's extra pairs are added after them.
     */
    private fun button(vararg extra: Pair<Int, String>) = FaButton(activity, attrs(
        android.R.attr.layout_width to "200px", android.R.attr.layout_height to "60px",
        R.attr.press_space to "10px", R.attr.press_duration to "100", R.attr.auto_radius to "false",
        R.attr.button_color to "#ff0000ff", R.attr.button_shadow_color to "#ff00ff00", *extra
    )).also {
        it.setOnRadiusButtonListener(object : RadiusListener {
            override fun onRadiusChanged(value: Float) { offsets.add(value) }
        })
        it.setOnClickListener { clicks++ }
        parent.addView(it)
        idleFor(20)
    }

    /**
     * Idles for 200 ms, twice the 100 ms press duration, so any press movement has finished before
     * the next check.
     */
    private fun touch(button: FaButton, action: Int) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 30f, 0))
        idleFor(200)
    }

    @Test
    fun pressSlidesTheFaceDownAndClicks() {
        val button = button(R.attr.text to "Go", R.attr.text_color to "#ffff0000", R.attr.text_size to "30px")
        assertEquals(200, button.width)
        assertEquals(60, button.height)
        var bitmap = render(button)
        // The face covers the top 50 px, the shadow shows in the bottom 10 px, the text in the middle.
        assertEquals(0xff0000ff.toInt(), bitmap.getPixel(5, 5))
        assertEquals(0xff00ff00.toInt(), bitmap.getPixel(5, 55))
        assertTrue(count(bitmap, Color.RED, 70, 5, 130, 45) > 20)

        touch(button, MotionEvent.ACTION_DOWN)
        // When pressed, the offset reaches the full 10 px: the top 10 px go transparent, the face
        // covers y 10 to 60, and the text moves 10 px down.
        assertEquals(10f, offsets.last(), 0f)
        bitmap = render(button)
        assertEquals(0, bitmap.getPixel(5, 5))
        assertEquals(0xff0000ff.toInt(), bitmap.getPixel(5, 55))
        assertTrue(count(bitmap, Color.RED, 70, 15, 130, 55) > 20)

        touch(button, MotionEvent.ACTION_UP)
        assertEquals(0f, offsets.last(), 0f)
        assertEquals(1, clicks)

        // A parent that takes the gesture over cancels it: the face comes back up, with no click.
        touch(button, MotionEvent.ACTION_DOWN)
        touch(button, MotionEvent.ACTION_CANCEL)
        assertEquals(0f, offsets.last(), 0f)
        assertEquals(1, clicks)
    }

    @Test
    fun aPressSoonAfterAReleaseShowsItsRipple() {
        // Frames only as the clock moves, so the second press comes while the first ripple fades out.
        ShadowChoreographer.setPaused(true)
        val button = button(R.attr.press_color to "#ffffff00")
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN)) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 30f, 0))
            // Each action is followed by 150 ms in 10 ms steps. After the last down, 400 ms more
            // pass with the button still held, and the centre must then show the yellow press
            // colour.
            repeat(15) { idleFor(10) }
        }
        repeat(40) { idleFor(10) }
        assertEquals(Color.YELLOW, render(button).getPixel(100, 30))
    }

    @Test
    fun matchParentTakesTheParentsSize() {
        // match_parent in both directions takes the parent's size; with only the height set that
        // way, the width stays at its 200 px.
        val full = button(android.R.attr.layout_width to "match_parent", android.R.attr.layout_height to "match_parent")
        assertEquals(parent.width, full.width)
        assertEquals(parent.height, full.height)
        val tall = button(android.R.attr.layout_height to "match_parent")
        assertEquals(200, tall.width)
        assertEquals(parent.height, tall.height)
    }

    @Test
    fun aButtonThatCannotBeClickedStaysUpButStillClicks() {
        // With can_click false, no offset is ever reported and the face stays at the top, yet the
        // click listener still runs once.
        val button = button(R.attr.can_click to "false")
        touch(button, MotionEvent.ACTION_DOWN)
        touch(button, MotionEvent.ACTION_UP)
        assertTrue(offsets.isEmpty())
        assertEquals(0xff0000ff.toInt(), render(button).getPixel(5, 5))
        assertEquals(1, clicks)
    }

    @Test
    fun shineSweepsOnlyWhileAttached() {
        // Frames only as the clock moves, so the sweep can be seen half way.
        ShadowChoreographer.setPaused(true)
        val button = button(R.attr.play_flash to "true", R.attr.flash_color to "#ffffffff")
        // Gives the activity window focus before any time passes.
        controller.windowFocusChanged(true)
        // The sweep crosses the face in its first second; half way, the band covers the middle.
        idleFor(500)
        // More than 100 of the 1,200 pixels in the 60x20 box at the face's middle must be white.
        assertTrue(count(render(button), Color.WHITE, 95, 20, 155, 40) > 100)

        // After the button is removed and 3 s pass, nothing white is drawn, so the sweep does not
        // run while the button is detached.
        parent.removeView(button)
        idleFor(3000)
        assertEquals(0, count(render(button), Color.WHITE))
    }
}
