/*
 * Draws a row of dots under a horizontally scrolling RecyclerView, with a selected bar that
 * stretches toward the next dot while the list is dragged. The RecyclerView's adapter must be set
 * before setup. Setup reads the item count and measures the first item's width after layout. It
 * also subscribes to adapter changes, scroll events and, when the layout manager is a
 * PagerLinearManager, page selection. The scroll listener stretches the bar from the drag origin,
 * and page selection updates currentIndex and snaps the bar back onto that dot. The listeners
 * share itemCount, currentIndex, itemWidth and the selected bounds, which onDraw reads.
 */
package com.zaldelia.lib.ui.view.indicator

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zaldelia.utils.ColorUtils
import com.zaldelia.utils.ScreenUtils

/**
 * <p>#indicator view</p>
 * <p>支持：{@link RecyclerView}</p>
 *
 */

class MaskIndicator : View {

    companion object {
        /**
         * The radius lives in the companion, so every instance shares one value, fixed when the
         * class is first used.
         */
        private var dotRadius = ScreenUtils.dpToPx(if (ScreenUtils.isTablet()) 4.0f else 3.0f)
    }

    /**
     * data
     */
    private var itemCount = 0
    /**
     * Horizontal pixel edges of the selected bar, including its round ends; a width of exactly 2 *
     * dotRadius draws a single dot.
     */
    private var selectedLeft = 0f
    private var selectedRight = 0f
    private var currentIndex = 0
    /**
     * Width of the item at position 0, taken after layout; a scroll of this many pixels stretches
     * the bar by one dot spacing.
     */
    private var itemWidth = 0f

    /**
     * view
     */
    private var animator: ValueAnimator? = null
    private var recyclerView: RecyclerView? = null
    private var pagerLayoutManager: PagerLinearManager? = null

    /**
     * flag
     */
    private var animating = false

    /**
     * attr
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    /**
     * configuration
     */
    private var strokeWidth = ScreenUtils.dpToPx(3f)
    // unselected dots use the selected color at 30% alpha
    private var unselectedColor = ColorUtils.withAlpha(Color.YELLOW, (255 * 0.3f).toInt())
    private var selectedColor = Color.YELLOW

    constructor (context: Context?, attrs: AttributeSet?) : super(context, attrs, 0) {
        initPaint()
    }

    /**
     * Only a RecyclerView is wired up, and its adapter must already be set because
     * setupWithRecycler reads it with !!.
     */
    fun setupWithCanScrollView(view: View) {
        if (view is RecyclerView) {
            setupWithRecycler(view)
        } else if (view is ViewPager) {
        }
        postInvalidateCompat()
    }

    /**
     * setIndicatorColor
     */
    fun setIndicatorColor(color: Int) {
        selectedColor = color
        // The unselected colour follows the new colour at 30% alpha; neither change takes effect
        // until the next redraw.
        unselectedColor = ColorUtils.withAlpha(selectedColor, (255 * 0.3f).toInt())
    }

    /**
     * RecyclerView init
     */
    private fun setupWithRecycler(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        itemCount = recyclerView.adapter!!.itemCount
        // The layout manager must already be set, because setRecyclerViewPagerListener reads it
        // here.
        measureFirstItem(recyclerView)
        setRecyclerViewPagerListener(recyclerView)
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                itemCount = recyclerView.adapter!!.itemCount
                measureFirstItem(recyclerView)
            }

            // Inserted or removed items change the dot count as a full change does.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
        })

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var dragFlag = 0
            private var startOffset = 0f

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    itemCount = recyclerView.adapter!!.itemCount
                    cancelAnimator()
                    // dragFlag keeps startOffset from the first drag (or settle without a drag)
                    // until the scroll goes idle, so a second touch during a fling keeps the same origin.
                    if (dragFlag == 0) {
                        dragFlag = 1
                        startOffset = recyclerView.computeHorizontalScrollOffset().toFloat()
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING && dragFlag == 0) {
                    // A programmatic scroll settles without a drag; it starts from here.
                    dragFlag = 1
                    startOffset = recyclerView.computeHorizontalScrollOffset().toFloat()
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    dragFlag = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The offset is measured from where the current drag or settle began, not from the
                // page position, so it resets only on the next drag or settle after the scroll goes idle.
                val offset = recyclerView.computeHorizontalScrollOffset() - startOffset
                // Example: with itemWidth 300 and a scroll of 150 px, itemPercent is 0.5, and with
                // a 3 px radius offsetRight becomes 0.5 * 12 = 6 px.
                val itemPercent = offset / itemWidth
                val offsetRight = itemPercent * dotRadius * 4
                val startX = startX
                // stretch the selected bar in the scroll direction
                if (offsetRight > 0) {
                    // Scrolling forward keeps the left edge on the current dot's left side and
                    // grows the right edge. While animating, that edge is computed without storing
                    // it.
                    val left = if (animating) startX + currentIndex * dotRadius * 2 + currentIndex * dotRadius * 2 - dotRadius else {
                        selectedLeft = startX + currentIndex * dotRadius * 2 + currentIndex * dotRadius * 2 - dotRadius
                        selectedLeft
                    }
                    selectedRight = left + dotRadius + offsetRight + dotRadius
                } else {
                    // Scrolling backward pins the right edge to the current dot's right side;
                    // offsetRight is negative, so the left edge moves left.
                    val right = if (animating) startX + currentIndex * dotRadius * 2 + currentIndex * dotRadius * 2 + dotRadius else {
                        selectedRight = startX + currentIndex * dotRadius * 2 + currentIndex * dotRadius * 2 + dotRadius
                        selectedRight
                    }
                    selectedLeft = right - dotRadius * 2 + offsetRight
                }
                postInvalidateCompat()
            }
        })
    }

    private fun setRecyclerViewPagerListener(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is PagerLinearManager) {
            pagerLayoutManager = layoutManager
            layoutManager.setOnPageChangeListener(object : PagerLinearManager.PageChangeListener {
                override fun onPageSelected(position: Int) {
                    // setOnPageChangeListener reports the manager's current position at once, so
                    // currentIndex is in sync as soon as this listener is set.
                    currentIndex = position
                    // Re-measuring posts a bounds reset, which snaps the stretched bar back onto
                    // the newly selected dot.
                    measureFirstItem(recyclerView)
                }
            })
        }
    }

    private fun cancelAnimator() {
        if (animator != null) {
            animator!!.cancel()
            // Listeners are removed so a cancelled animation's callbacks cannot move the bar
            // during a new drag.
            animator!!.removeAllListeners()
            animator!!.removeAllUpdateListeners()
        }
    }

    private fun updateSelectedBounds() {
        val startX = startX
        selectedLeft = (startX + currentIndex * dotRadius * 2 + currentIndex * dotRadius * 2 - dotRadius)
        // The bar is exactly the current dot's bounding box, so onDraw draws a plain circle until
        // the next scroll.
        selectedRight = selectedLeft + dotRadius * 2
    }

    /**
     * Centres the dot row in the view, with a spacing of 4 * dotRadius. Example: width 200, radius
     * 3 and 3 items give 100 - 15 + 3 = 88, so the centres are 88, 100 and 112, spanning 85 to
     * 115.
     */
    private val startX: Float get() = width / 2 - (itemCount * 2 - 1) * dotRadius * 2 / 2F + dotRadius

    private fun measureFirstItem(recyclerView: RecyclerView) {
        // With an empty adapter nothing is posted, so the bounds keep their old values; onDraw
        // then draws nothing because itemCount is 0.
        if (recyclerView.adapter!!.itemCount > 0) {
            // Posting waits until the RecyclerView has laid out its children. If position 0 has no
            // view holder, the previous itemWidth is kept, but the bounds are still reset.
            post {
                val viewHolder = recyclerView.findViewHolderForLayoutPosition(0)
                if (viewHolder != null) {
                    itemWidth = viewHolder.itemView.width.toFloat()
                }
                updateSelectedBounds()
                postInvalidateCompat()
            }
        }
    }

    private fun postInvalidateCompat() {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * init paint
     */
    private fun initPaint() {
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
        paint.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (itemCount > 0) {
            paint.color = unselectedColor

            val cy = height / 2f
            val startCx = startX
            for (i in 0 until itemCount) {
                // Centre of dot i: each step adds one diameter of gap plus one diameter of dot.
                val cx = startCx + i * dotRadius * 2 + i * dotRadius * 2
                canvas.drawCircle(cx, cy, dotRadius, paint)
            }

            paint.color = selectedColor
            path.reset()
            path.addCircle(selectedLeft + dotRadius, cy, dotRadius, Path.Direction.CW)
            // The rectangle spans between the two end-circle centres, so together with the circles
            // it forms a capsule; when the bar is 2 * dotRadius wide, the rectangle has no width.
            path.addRect(selectedLeft + dotRadius, cy - dotRadius, selectedRight - dotRadius, cy + dotRadius, Path.Direction.CW)
            path.addCircle(selectedRight - dotRadius, cy, dotRadius, Path.Direction.CW)
            canvas.drawPath(path, paint)
        }
    }

}
