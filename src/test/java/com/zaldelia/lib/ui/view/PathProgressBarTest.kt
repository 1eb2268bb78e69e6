/*
 * Draws PathProgressBar with native graphics so real pixels can be read, using a 10 px stroke, red
 * progress, blue text and a square path. It checks which parts of the outline are filled and
 * whether the percentage text shows. JUnit makes a new instance for each test, so each test gets a
 * fresh bar.
 */
package com.zaldelia.lib.ui.view

import android.app.Activity
import android.graphics.Color
import android.graphics.Path
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PathProgressBarTest {

    private val bar = PathProgressBar(Robolectric.buildActivity(Activity::class.java).get(), null).apply {
        setStrokeWidth(10f)
        setPathColor(Color.RED)
        setTextColor(Color.BLUE)
        setTextSize(30f)
        // A square traced clockwise from its top-left corner, fitted to 200x200 inside the stroke.
        setPath(Path().apply { addRect(0f, 0f, 100f, 100f, Path.Direction.CW) })
    }

    @Test
    fun progressFillsThePathAndShowsThePercent() {
        bar.setProgress(40f)
        layOut(bar, 220, 220)
        val bitmap = render(bar)
        // 40% of the 800 px outline: the top edge and the first 120 px of the right edge.
        assertEquals(Color.RED, bitmap.getPixel(110, 10))
        assertEquals(Color.RED, bitmap.getPixel(210, 120))
        // 130 px down the right edge is past the 120 px that are filled, so that pixel shows the
        // grey track.
        assertEquals(Color.GRAY, bitmap.getPixel(210, 140))
        assertEquals(Color.GRAY, bitmap.getPixel(110, 210))
        // More than 20 blue text pixels must fall in the middle 100x100 box.
        assertTrue(count(bitmap, Color.BLUE, 60, 60, 160, 160) > 20)

        bar.setHideText(true)
        assertEquals(0, count(render(bar), Color.BLUE))
    }

    @Test
    fun invalidProgressDrawsNothing() {
        bar.setProgress(Float.NaN)
        layOut(bar, 220, 220)
        // NaN progress leaves all 48,400 pixels transparent (0), track and text included.
        assertEquals(220 * 220, count(render(bar), 0))
    }
}
