/*
 * Reports whether a view has an attached animation that has not yet ended.
 */
package com.zaldelia.ixtafen.plumber.util

import android.view.View

/**
 * Utilities for animation.
 */
object AnimationChecker {

    fun isAnimating(view: View): Boolean {
        val animation = view.getAnimation()
        return animation != null && !animation.hasEnded()
    }
}
