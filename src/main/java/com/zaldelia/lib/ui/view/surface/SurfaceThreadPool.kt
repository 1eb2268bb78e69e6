/*
 * Runs submitted work on a lazily created ThreadPoolExecutor and shuts it down after a quiet
 * spell. Each finished task messages mainHandler, which restarts a 90 s timer. A new submit
 * cancels that timer and recreates the executor if it was shut down. So a task ending at time t
 * leads to shutdownNow at t + 90 s, unless another submit comes first.
 */
package com.zaldelia.lib.ui.view.surface

import android.os.Handler
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class SurfaceThreadPool {

    companion object {
        /**
         * Read only in createExecutor, so a change affects only executors created afterwards.
         */
        private var maxThreads: Int = 2
        fun setMaxThreads(max: Int) {
            maxThreads = max
        }
    }

    private var executor: ThreadPoolExecutor? = null
    /**
     * Bound to the looper of the thread that creates the pool; returning false lets normal message
     * handling continue.
     */
    private val mainHandler =
        Handler { msg ->
            when (msg.what) {
                10000 -> {
                    scheduleIdleTask()
                    false
                }
                else ->
                    false
            }
        }
    private var idleTask: TimerTask? = null
    private var timer: Timer? = Timer(true)

    private fun createExecutor() {
        executor = ThreadPoolExecutor(
            1, maxThreads, 300, TimeUnit.SECONDS,
            LinkedBlockingDeque(), ThreadPoolExecutor.CallerRunsPolicy()
        )
    }

    fun submit(runnable: Runnable) {
        if (executor == null) {
            createExecutor()
        } else if (executor!!.isShutdown) {
            createExecutor()
        }
        cancelIdleTask()
        executor!!.submit(Runnable {
            runnable.run()
            mainHandler.sendEmptyMessage(10000)
        })
    }

    private fun cancelIdleTask() {
        if (idleTask != null) {
            idleTask!!.cancel()
            idleTask = null
        }
    }

    private fun scheduleIdleTask() {
        if (idleTask != null) {
            idleTask!!.cancel()
            idleTask = null
        }
        idleTask = object : TimerTask() {
            override fun run() {
                shutdownExecutor()
                cancel()
            }
        }
        timer?.schedule(idleTask, 90000L)
    }

    private fun shutdownExecutor() {
        if (executor != null) {
            if (!executor!!.isShutdown) {
                executor!!.shutdownNow()
            }
        }
    }
}
