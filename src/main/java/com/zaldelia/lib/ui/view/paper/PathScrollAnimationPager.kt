/*
 * Draws a short stroked curve under the tabs of a TabLayout that follows a ViewPager. The curve's
 * dip shrinks to a straight line while the pager is dragged or settling and grows back to a
 * resting depth once it is idle. Nothing happens until setupWithViewPager attaches three
 * listeners: a touch listener on the pager, a scroll listener on the tab strip's view tree, and a
 * page-change listener. Each listener writes the shared indicatorX and curveHeight, rebuilds the
 * one path through updatePath and posts a redraw. scrollState and pendingReposition decide whether
 * tab-strip scrolling or pager scrolling places the indicator.
 */
package com.zaldelia.lib.ui.view.paper

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.zaldelia.utils.ScreenUtils
import com.google.android.material.tabs.TabLayout

class PathScrollAnimationPager(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    private var indicatorX: Float = 0f
    /**
     * Y of both curve ends. It is set in onLayout, and the curve dips below it by up to half of
     * curveHeight.
     */
    private var pathY: Float = 0f

    /**
     * Only one animator is tracked at a time, so cancelAnimator must run before a new one is
     * assigned. Otherwise the old one keeps writing curveHeight.
     */
    private var animator: ValueAnimator? = null

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    private var strokeWidth: Float = ScreenUtils.dpToPx(3f)
    private var indicatorWidth: Float = ScreenUtils.dpToPx(25f)
    private val restingCurveHeight: Float = ScreenUtils.dpToPx(6f)
    /**
     * Current depth of the quadratic control point below pathY in pixels: 0 draws a straight line
     * and restingCurveHeight draws the full curve.
     */
    private var curveHeight: Float = restingCurveHeight
    private var lineColor: Int = Color.BLACK

    /**
     * Last non-idle state the pager reported. It only returns to idle through idleStateRunnable,
     * 60 ms after the pager goes idle.
     */
    private var scrollState: Int = ViewPager.SCROLL_STATE_IDLE
    private var selectedPosition: Int = 0
    /**
     * Set when the previously selected tab was outside this view at selection time. While it is
     * set, onPageScrolled does nothing and the tab-strip scroll listener places the indicator
     * instead.
     */
    private var pendingReposition = false
    private val idleStateRunnable = Runnable { scrollState = ViewPager.SCROLL_STATE_IDLE }

    init {
        this.initPaint()
    }

    private fun initPaint() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.color = Color.BLACK
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
    }

    /**
     * Each call adds another scroll listener and page-change listener, so it should be called
     * once.
     */
    fun setupWithViewPager(tabLayout: TabLayout, viewPager: ViewPager) {
        this.tabLayout = tabLayout
        this.viewPager = viewPager
        setViewPagerEvent(viewPager)
        bindTabScrollListener(tabLayout, viewPager)
        bindPageChangeListener(this.tabLayout, this.viewPager)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setViewPagerEvent(pager: ViewPager) {
        // setOnTouchListener replaces any touch listener already on the pager. Returning false
        // lets the pager still handle every touch.
        pager.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                super@PathScrollAnimationPager.onTouchEvent(event)
                when (event!!.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> {
                        // 150 ms after the finger lifts, any running flatten is stopped and the
                        // curve grows back to rest.
                        postDelayed({
                            cancelAnimator()
                            animateCurveToRest()
                        }, 150)
                    }
                    MotionEvent.ACTION_CANCEL -> {

                    }
                }

                return false
            }
        })
    }

    private fun bindTabScrollListener(tabLayout: TabLayout, viewPager: ViewPager) {
        tabLayout.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                // The tab strip may only move the indicator when the pager is idle or a reposition
                // is pending, so it does not compete with onPageScrolled during a swipe.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE || pendingReposition) {
                    val currentTab = tabLayout.getTabAt(viewPager.currentItem)
                    val currentView: View? = currentTab?.customView
                    currentView?.let {
                        val tabLocation = intArrayOf(0, 0)
                        currentView.getLocationInWindow(tabLocation)

                        // Centres the indicator under the tab using window coordinates. For
                        // example, a tab at x=100 with width 80 and indicatorWidth 25 gives 100 +
                        // 27.5 = 127.5.
                        indicatorX = tabLocation[0] + ((currentView.width - indicatorWidth) / 2)
                        updatePath(indicatorX)
                        invalidateView()
                    }
                }
            }

        })
    }

    private fun bindPageChangeListener(tabLayout: TabLayout, viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (pendingReposition) {
                    return
                }
                val currentTab = tabLayout.getTabAt(position)
                val currentView = currentTab?.customView
                val nextTab = tabLayout.getTabAt(position + 1)
                val nextView = nextTab?.customView

                currentView?.let {
                    val tabLocation = intArrayOf(0, 0)
                    currentView.getLocationInWindow(tabLocation)

                    indicatorX = tabLocation[0] + this@PathScrollAnimationPager.left + ((currentView.width - indicatorWidth) / 2)
                    if (positionOffset != 0f) {
                        // blend between the current and the next tab by the scroll offset
                        val nextTabLocation = intArrayOf(0, 0)
                        nextView?.getLocationInWindow(nextTabLocation)
                        // Linear blend of the two centred positions. For example, with offset
                        // 0.25, current 127.5 and next 207.5: 0.75*127.5 + 0.25*207.5 = 147.5.
                        indicatorX = ((1 - positionOffset) * ((tabLocation[0] + (currentView.width - indicatorWidth) / 2))) +
                                (positionOffset * (nextTabLocation[0] + (nextView!!.width - indicatorWidth) / 2))

                    }

                    updatePath(indicatorX)
                    invalidateView()
                }
            }

            override fun onPageSelected(position: Int) {
                // selectedPosition still holds the previous selection here; it is updated only at
                // the end of this method.
                val currentTab = tabLayout.getTabAt(selectedPosition)
                val currentView = currentTab?.customView

                currentView?.let {
                    val tabLocation = intArrayOf(0, 0)
                    currentView.getLocationInWindow(tabLocation)
                    // the previous tab is off screen, so reposition once scrolling has stopped
                    if (tabLocation[0] < 0 || tabLocation[0] > this@PathScrollAnimationPager.width) {
                        pendingReposition = true
                    }
                }

                selectedPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                // On idle, a pending reposition is resolved from the current item first, so the
                // curve grows back at the final tab. The switch to idle is then delayed by 60 ms.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pendingReposition) {
                        pendingReposition = false
                        val currentTab = tabLayout.getTabAt(viewPager.currentItem)
                        val currentView = currentTab?.customView

                        currentView?.let {
                            val tabLocation = intArrayOf(0, 0)
                            currentView.getLocationInWindow(tabLocation)

                            indicatorX = tabLocation[0] + ((currentView.width - indicatorWidth) / 2)
                        }
                    }

                    cancelAnimator()
                    animateCurveToRest()
                    this@PathScrollAnimationPager.postDelayed(idleStateRunnable, 60)
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Dragging and settling both flatten the curve and record the state that
                    // blocks scroll-driven repositioning; a pending switch to idle is dropped.
                    removeCallbacks(idleStateRunnable)
                    cancelAnimator()
                    animateCurveFlatten()
                    scrollState = state
                }
            }

        })
    }

    /**
     * Listeners are removed before cancelling so the discarded animator can no longer write
     * curveHeight.
     */
    private fun cancelAnimator() {
        animator?.run {
            this.removeAllUpdateListeners()
            this.cancel()
        }
    }

    fun setLineColor(lineColor: Int) {
        this.lineColor = lineColor
        strokePaint.color = lineColor
    }

    /**
     * Builds a quadratic from (x, pathY) to (x + indicatorWidth, pathY) with the control point
     * centred below. A quadratic's midpoint reaches half the control offset, so the visible dip is
     * curveHeight / 2.
     */
    private fun updatePath(lastIndicatorX: Float) {
        path.reset()
        path.moveTo(lastIndicatorX, pathY)
        path.quadTo(lastIndicatorX + indicatorWidth / 2, pathY + curveHeight, lastIndicatorX + indicatorWidth, pathY)
    }

    private fun animateCurveToRest() {
        // If the curve is already at rest, nothing starts and the animator field keeps the
        // previous animator.
        if (curveHeight == restingCurveHeight) {
            return
        }
        animator = ValueAnimator.ofFloat(curveHeight, restingCurveHeight).apply {
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    curveHeight = animator.animatedValue as Float

                    updatePath(indicatorX)
                    invalidateView()
                }
            })
            start()
        }
    }

    private fun animateCurveFlatten() {
        val curveHeight = this.curveHeight
        if (curveHeight == 0f) {
            return
        }

        // Animates an amount removed from the captured starting height, not the height itself. For
        // example, start 6 and value 2 give 4, and the final value reaches 0 within 60 ms.
        animator = ValueAnimator.ofFloat(0f, curveHeight).apply {
            duration = 60
            interpolator = LinearInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    this@PathScrollAnimationPager.curveHeight = curveHeight - animator.animatedValue as Float

                    updatePath(indicatorX)
                    invalidateView()
                }
            })
            start()
        }
    }

    private fun invalidateView() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!path.isEmpty) {
            canvas.drawPath(path, strokePaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Centres the resting curve vertically. For example, height 30 and restingCurveHeight 6
        // give pathY 12, and the dip reaches 15.
        pathY = (this.height.toFloat() - restingCurveHeight) / 2
    }
}
