/*
 * Sets a window's system UI visibility flags and status bar colour, either for immersive full
 * screen or for a layout-fullscreen style with a coloured status bar. setStatusBarStyle forwards
 * to applyStatusBarFlags with both hide options off. applyStatusBarFlags hands off to the private
 * immersive routine when the status bar is to be hidden, and otherwise builds its flags by API
 * level. Both paths install a decor-view visibility listener that writes flags back, so bars the
 * system reveals are hidden again. Each call replaces any earlier listener.
 */
package com.zaldelia.ixtafen.plumber.util

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Helper to configure system UI for immersive mode or status bar styling.
 */
object SystemUiHelper {

    /**
     * Sets only hide-navigation at first. The listener then reapplies a fuller set on every
     * visibility change, with immersive sticky from KitKat and low profile below it.
     */
    private fun applyImmersiveUi(window: Window) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.decorView.setOnSystemUiVisibilityChangeListener(object : View.OnSystemUiVisibilityChangeListener {
            override fun onSystemUiVisibilityChange(visibility: Int) {
                val uiOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
                }
                window.decorView.systemUiVisibility = uiOptions
            }
        })
    }

    fun setStatusBarStyle(window: Window, statusColor: Int, setDarkStatus: Boolean) {
        applyStatusBarFlags(window, statusColor, setDarkStatus, false, false)
    }

    fun applyStatusBarFlags(
        window: Window,
        statusColor: Int = 0,
        setDarkStatus: Boolean = false,
        hideStatusBar: Boolean = false,
        hideNavigation: Boolean = false
    ) {
        // Hiding the status bar ignores the colour, dark-status and navigation arguments entirely.
        if (hideStatusBar) {
            applyImmersiveUi(window)
            return
        }
        val systemUiOptions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The light status bar flag, which gives dark status icons, is added only from API 23
            // and only when setDarkStatus is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && setDarkStatus) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }
        val systemNavOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        val uiOptions = if (hideNavigation) systemUiOptions or systemNavOptions else systemUiOptions
        window.decorView.systemUiVisibility = uiOptions
        // Translucent flags are cleared and system bar backgrounds drawn so that the
        // statusBarColor assignment below takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
            }
            window.statusBarColor = statusColor
        }
        window.decorView.setOnSystemUiVisibilityChangeListener {
            window.decorView.systemUiVisibility = uiOptions
        }
    }
}
