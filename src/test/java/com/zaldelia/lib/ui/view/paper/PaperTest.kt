/*
 * Tests two tab indicators and a title view that scales its text with progress. The first test
 * stacks three fixed-size tabs, a pill indicator, a curve indicator and a three-page pager. It
 * binds both indicators to the tabs and pager, then finds which pixel columns each indicator
 * paints. The pill's painted columns must centre on the selected tab, and on the midpoint of two
 * tabs half way through a drag. The curve's columns must stay near the selected tab. The second
 * test compares text height in the default and selected colours at progress 0 and 1, and after the
 * maximum size is raised.
 */
package com.zaldelia.lib.ui.view.paper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zaldelia.lib.ui.view.attrs
import com.zaldelia.lib.ui.view.idleFor
import com.zaldelia.lib.ui.view.layOut
import com.zaldelia.lib.ui.view.render
import com.zaldelia.utils.ScreenUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaperTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun initScreen() = ScreenUtils.init(activity)

    /** Columns of the bitmap that hold a pixel of this colour (any alpha when color is null). */
    private fun columns(bitmap: Bitmap, color: Int? = null) = (0 until bitmap.width).filter { x ->
        (0 until bitmap.height).any { y -> bitmap.getPixel(x, y).let { if (color == null) Color.alpha(it) > 128 else it == color } }
    }

    @Test
    fun indicatorsFollowThePager() {
        // TabLayout needs a Material theme on its context, hence the wrapper instead of the bare
        // activity.
        val context = ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val tabs = TabLayout(context)
        // Each tab's custom view is 60 px wide, so adding 30 to its window x gives its centre
        // below.
        repeat(3) { tabs.addTab(tabs.newTab().setCustomView(View(context).apply { layoutParams = LinearLayout.LayoutParams(60, 30) })) }
        val pager = ViewPager(context)
        // A minimal three-page adapter: each page is a bare view added to the container and also
        // used as its own key, matched by identity.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int) = View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        // The pill is painted pure red, so its columns can be picked out by exact colour; the
        // curve keeps its default paint.
        val pill = PathScrollPager(context, attrs())
        pill.setPathColor(Color.RED)
        pill.setPathWidth(40f)
        pill.setPathTopAndBottomPadding(2f)
        val curve = PathScrollAnimationPager(context, attrs())
        activity.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs, 300, 40)
            addView(pill, 300, 20)
            addView(curve, 300, 20)
            addView(pager, 300, 100)
        })
        idleFor(100)
        pill.setupWithViewPager(tabs, pager)
        curve.setupWithViewPager(tabs, pager)

        // Centre of each tab's custom view, in window (and indicator) coordinates.
        val centres = (0 until 3).map { i -> IntArray(2).also { tabs.getTabAt(i)!!.customView!!.getLocationInWindow(it) }[0] + 30 }
        // Jumps to page 1 with no scroll animation, so after a short idle both indicators rest
        // under tab 1.
        pager.setCurrentItem(1, false)
        idleFor(100)
        var drawn = columns(render(pill), Color.RED)
        // The midpoint of the first and last red column must be within 1 px of tab 1's centre. For
        // example, red from x 110 to 150 gives 130.
        assertEquals(centres[1].toFloat(), (drawn.first() + drawn.last()) / 2f, 1f)
        // Without a known colour, columns() counts any pixel with alpha over 128. Every such
        // column must lie within 14 px of tab 1's centre.
        drawn = columns(render(curve))
        assertTrue(drawn.isNotEmpty() && drawn.all { it in centres[1] - 14..centres[1] + 14 })

        // Half way through a drag to the next page, the pill sits half way between the tabs.
        pager.beginFakeDrag()
        // The pager is 300 px wide, so dragging content 150 px left is half a page toward page 2.
        // With centres 130 and 190, the pill's midpoint should be 160.
        pager.fakeDragBy(-150f)
        idleFor(100)
        drawn = columns(render(pill), Color.RED)
        assertEquals((centres[1] + centres[2]) / 2f, (drawn.first() + drawn.last()) / 2f, 1f)
    }

    @Test
    fun titleGrowsAndChangesColourWithProgress() {
        val title = TextVariableView(activity)
        title.setTitle("HH")
        title.setTextDefaultColor(Color.BLUE)
        title.setTextSelectColor(Color.RED)
        // The title is laid out at 120 by 60, the area that heightIn scans.
        layOut(title, 120, 60)

        // Counts rows holding at least one pixel of exactly this colour. Blended edge pixels do
        // not match, so this measures the solid part of the glyphs, and the assertions allow wide
        // tolerances.
        fun heightIn(color: Int) = render(title).let { b -> (0 until 60).count { y -> (0 until 120).any { b.getPixel(it, y) == color } } }
        // At progress 0 the text is drawn in the default blue; at progress 1 it is drawn in the
        // selected red.
        title.setProgress(0f)
        val small = heightIn(Color.BLUE)
        title.setProgress(1f)
        val full = heightIn(Color.RED)
        // Progress 0 shows the text at min/max = 12/20 of its full size, in the default colour.
        assertEquals(0.6f, small / full.toFloat(), 0.15f)

        // With the maximum raised to 30 dp and the earlier full size taken as 20 units, progress 1
        // should draw text about 30/20 = 1.5 times as tall.
        title.setMaxStateTextSize(ScreenUtils.dpToPx(30f))
        title.setProgress(1f)
        assertEquals(1.5f, heightIn(Color.RED) / full.toFloat(), 0.2f)
    }
}
