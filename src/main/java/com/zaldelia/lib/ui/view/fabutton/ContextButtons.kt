package com.zaldelia.lib.ui.view.fabutton

import java.lang.ref.WeakReference

/**
 * The FaButtons created with one Context. Weak references, so the record keeps no view or
 * activity alive.
 */
class ContextButtons {

    private val buttons = ArrayList<WeakReference<FaButton>>()

    fun add(faButton: FaButton) {
        // Cleared references are dropped on each add, so the list holds only live buttons.
        buttons.removeAll { it.get() == null }
        buttons.add(WeakReference(faButton))
    }
}
