package com.zaldelia.lib.ui.view.indicator

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 *
 * <p>#PagerLinearManager</p>
 * <p>MaskIndicator联动管理类</p>
 *
 */
class PagerLinearManager protected constructor() : LinearLayoutManager(null) {

    companion object {
        /**
         * A horizontal manager whose smooth scroller is ready, at LinearSmoothScroller's own speed
         * of 25 ms per inch.
         */
        fun create(context: Context): PagerLinearManager = PagerLinearManager().apply {
            orientation = HORIZONTAL
            speedPerPixel = 25f / context.resources.displayMetrics.densityDpi
            smoothScroller = PagerSmoothScroller(context)
        }
    }

    /**
     * Returned as the smooth scroller's speed, in ms per pixel; it must be above 0.
     */
    var speedPerPixel: Float = 0f
        private set
    private lateinit var smoothScroller: PagerSmoothScroller
    private var currentPosition: Int = 0
    private var scrolling = false
    private var listener: PageChangeListener? = null

    fun setOnPageChangeListener(listener: PageChangeListener) {
        this.listener = listener
        // The new listener is called at once with the current page so it starts in step.
        listener.onPageSelected(currentPosition)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // smoothScroller is lateinit, so this fails if it has not been assigned.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
        currentPosition = position
        scrolling = true
    }

    override fun onScrollStateChanged(state: Int) {
        // The page is reported once the smooth scroll to it has come to rest.
        if (state == RecyclerView.SCROLL_STATE_IDLE && scrolling) {
            scrolling = false
            listener?.onPageSelected(currentPosition)
        }
    }

    inner class PagerSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return speedPerPixel
        }

    }

    interface PageChangeListener {
        fun onPageSelected(position: Int)
    }

}
