package com.zaldelia.lib.ui.view.fabutton

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

/**
 * Runs one shared, repeating shine sweep on the main thread for every registered host, while
 * there is at least one.
 */
object FlashController {

    /**
     * Each cycle lasts SWEEP_MS * CYCLE: the sweep itself (progress 0 to 1), then a pause while
     * the progress runs on to CYCLE.
     */
    private const val SWEEP_MS = 1000L
    private const val CYCLE = 3f

    private val hosts = LinkedHashSet<FlashHost>()
    private var animator: ValueAnimator? = null

    fun register(host: FlashHost) {
        // A host already registered, or a running animator, starts nothing new; a new host joins
        // the running sweep.
        if (!hosts.add(host) || animator != null) return
        animator = ValueAnimator.ofFloat(0f, CYCLE).apply {
            // 1000 * 3 = 3000 ms per cycle: progress 0 to 1 is the sweep, 1 to 3 the pause.
            duration = (SWEEP_MS * CYCLE).toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Float
                // Copied, so a host may unregister during the callback without breaking the
                // iteration.
                hosts.toList().forEach { it.onFlashProgress(progress) }
            }
            start()
        }
    }

    fun unregister(host: FlashHost) {
        // Stops only when the last host leaves; an unknown host changes nothing.
        if (hosts.remove(host) && hosts.isEmpty()) {
            animator?.cancel()
            animator = null
        }
    }
}
