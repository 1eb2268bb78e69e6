package com.zaldelia.lib.ui.view.fabutton

/**
 * A view that FlashController feeds with the shared shine sweep.
 */
interface FlashHost {

    /**
     * Sweep progress: the shine crosses the view while it runs from 0 to 1; other values are the
     * pause between sweeps.
     */
    fun onFlashProgress(progress: Float) {}
}
