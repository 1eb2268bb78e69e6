package com.zaldelia.lib.ui.view.indicator

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldelia.lib.ui.view.idleFor
import com.zaldelia.lib.ui.view.render
import com.zaldelia.utils.ScreenUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MaskIndicatorTest {

    /**
     * setup() drives the activity to resumed, so the views given to setContentView are measured,
     * laid out and drawn.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Alpha along the indicator's middle row. */
    private fun row(indicator: MaskIndicator) = render(indicator).let { b -> IntArray(b.width) { Color.alpha(b.getPixel(it, b.height / 2)) } }

    /** A 100 px list of four 100 px pages under this manager, with the indicator set up on it. */
    private fun setUp(manager: RecyclerView.LayoutManager): Pair<RecyclerView, MaskIndicator> {
        // dpToPx below reads the screen metrics set up here, so this runs before any radius or
        // centre is worked out.
        ScreenUtils.init(activity)
        val recycler = RecyclerView(activity)
        recycler.layoutManager = manager
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 4
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = RecyclerView.LayoutParams(100, 50) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        val indicator = MaskIndicator(activity, null)
        indicator.setIndicatorColor(Color.RED)
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(recycler, 100, 50)
            addView(indicator, 100, 20)
        })
        indicator.setupWithCanScrollView(recycler)
        // The pause lets layout, the first scroll callbacks and the indicator's redraw run before
        // any pixel is read.
        idleFor(100)
        return recycler to indicator
    }

    /** Centres of the four dots, 4 radii apart and centred. */
    private fun centres() = ScreenUtils.dpToPx(3f).let { r -> (0 until 4).map { (50 - 6 * r + it * 4 * r).toInt() } }

    @Test
    fun dotsShowThePagesAndTheBarFollowsTheScroll() {
        val (recycler, indicator) = setUp(PagerLinearManager.create(activity))
        // Four dots; the first page's dot is the opaque one.
        val radius = ScreenUtils.dpToPx(3f)
        // With r = dpToPx(3f), the dots sit 4r apart around x = 50; r = 3 gives centres 32, 44, 56
        // and 68.
        val centres = centres()
        var alpha = row(indicator)
        // Each rise from alpha 0 to a visible pixel starts a separate dot, so this counts the
        // dots.
        assertEquals(4, (1 until 100).count { alpha[it] > 0 && alpha[it - 1] == 0 })
        // 76 is about 30% of 255: unselected dots are faded, and the selected one is opaque.
        assertEquals(listOf(255, 76, 76, 76), centres.map { alpha[it] })

        // Half a page of scroll stretches the bar half way to the next dot.
        recycler.scrollBy(50, 0)
        idleFor(100)
        alpha = row(indicator)
        // centres[0] + 2r is half of the 4r gap to the next dot, which is as far as half a page of
        // scroll stretches the bar.
        assertEquals(255, alpha[(centres[0] + 2 * radius).toInt()])
        // Just right of the second dot's centre is still the faded dot, so the bar has not reached
        // it.
        assertEquals(76, alpha[centres[1] + 1])

        // The manager scrolls smoothly to a page; once it rests, only that page's dot is selected.
        recycler.smoothScrollToPosition(2)
        // Two seconds is enough for the smooth scroll and its settling to finish.
        idleFor(2000)
        // Page 2 of 100 px pages starts at 2 × 100 = 200.
        assertEquals(200, recycler.computeHorizontalScrollOffset())
        assertEquals(listOf(76, 76, 255, 76), row(indicator).let { a -> centres.map { a[it] } })
    }

    @Test
    fun underAnotherManagerTheBarFollowsADragRightAfterSetup() {
        // The same drag check runs without PagerLinearManager, straight after setup and with no
        // earlier scroll.
        val (recycler, indicator) = setUp(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
        recycler.scrollBy(50, 0)
        idleFor(100)
        val alpha = row(indicator)
        assertEquals(255, alpha[(centres()[0] + 2 * ScreenUtils.dpToPx(3f)).toInt()])
        assertEquals(76, alpha[centres()[1] + 1])
    }
}
