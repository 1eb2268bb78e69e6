/*
 * Draws a filled pill shape that slides under the tabs of a TabLayout as a ViewPager scrolls.
 * setupWithViewPager adds a page-change listener, and only its onPageScrolled callback does work:
 * it finds the pill's left edge from the tabs' window positions, rebuilds the path and posts a
 * redraw. The width, padding and color setters only store values, so a new size shows up the next
 * time the pager scrolls.
 */
package com.zaldelia.lib.ui.view.paper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.zaldelia.utils.ScreenUtils
import com.google.android.material.tabs.TabLayout

class PathScrollPager(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    private var pathX: Float = 0f
    /**
     * Pill length in pixels. It starts at 0 and is set by setPathWidth.
     */
    private var pathWidth: Float = 0f

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    /**
     * Space kept above and below the pill. It is larger when ScreenUtils.isTablet() is true.
     */
    private var pathPadding: Float = ScreenUtils.dpToPx(if (ScreenUtils.isTablet()) 8f else 5f)
    private var pathColor: Int = Color.RED

    init {
        this.initPaint()
    }

    private fun initPaint() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.color = pathColor
        strokePaint.style = Paint.Style.FILL
    }

    fun setupWithViewPager(tabLayout: TabLayout, viewPager: ViewPager) {
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        bindPageListener(this.tabLayout, this.viewPager)
    }

    fun setPathColor(pathColor: Int) {
        this.pathColor = pathColor
        strokePaint.color = this.pathColor
    }

    fun setPathWidth(width: Float) {
        pathWidth = width
    }

    fun setPathTopAndBottomPadding(padding: Float) {
        pathPadding = padding
    }

    private fun bindPageListener(tabLayout: TabLayout, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val currentTab = tabLayout.getTabAt(position)
                val currentView = currentTab?.customView
                val nextTab = tabLayout.getTabAt(position + 1)
                val nextView = nextTab?.customView

                currentView?.let {
                    val tabLocation = intArrayOf(0, 0)
                    currentView.getLocationInWindow(tabLocation)

                    // Centres the pill under the current tab, in the same way as the indicator in
                    // PathScrollAnimationPager.
                    pathX = tabLocation[0] + this@PathScrollPager.left + ((currentView.width - pathWidth) / 2)
                    if (positionOffset != 0f) {
                        // blend between the current and the next tab by the scroll offset
                        val nextTabLocation = intArrayOf(0, 0)
                        nextView?.getLocationInWindow(nextTabLocation)
                        // Blends the centred positions by the scroll offset. For example, offset
                        // 0.5 between 100 and 200 gives 150.
                        pathX = ((1 - positionOffset) * ((tabLocation[0] + (currentView.width - pathWidth) / 2))) +
                                (positionOffset * (nextTabLocation[0] + (nextView!!.width - pathWidth) / 2))

                    }
                    updatePath(pathX)
                    refreshView()
                }
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun updatePath(pathX: Float) {
        path.reset()

        // The pill's height fills the view minus the padding on both sides. For example, height 40
        // and padding 5 give radius 15.
        val pathRadius: Float = (this.height.toFloat() - 2 * pathPadding) / 2

        // A circle at each end plus the rectangle between their centres forms a pill spanning
        // pathX to pathX + pathWidth.
        path.addCircle(pathX + pathRadius, pathPadding + pathRadius, pathRadius, Path.Direction.CW)
        path.addCircle(pathX + pathWidth - pathRadius, pathPadding + pathRadius, pathRadius, Path.Direction.CW)
        path.addRect(pathX + pathRadius, pathPadding, pathX + pathWidth - pathRadius, this.height.toFloat() - pathPadding, Path.Direction.CW)
    }

    private fun refreshView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!path.isEmpty) {
            canvas.drawPath(path, strokePaint)
        }
    }
}
