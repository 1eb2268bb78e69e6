package com.zaldelia.lib.ui.view.fabutton

/**
 * Told of the press offset of a FaButton as it changes.
 */
interface RadiusListener {

    /**
     * The face's downward offset in px, from 0 (released) to the button's maxPadding (pressed).
     */
    fun onRadiusChanged(value: Float)
}
