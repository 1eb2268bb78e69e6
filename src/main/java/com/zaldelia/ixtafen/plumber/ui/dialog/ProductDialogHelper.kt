package com.zaldelia.ixtafen.plumber.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import com.zaldelia.ixtafen.plumber.R
import com.zaldelia.ixtafen.plumber.util.FeaturedLoader
import com.zaldelia.ixtafen.plumber.util.UrlLauncher

/**
 * Shows the featured products of the online parameter "featured"; a click opens the product's page.
 */
object ProductDialogHelper {

    fun show(activity: Activity) {
        val products = FeaturedLoader.loadFeatured()?.adInfos ?: return
        val names = products.map { it.name ?: it.url ?: "" }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.featured_title)
            .setItems(names) { _, which -> products[which].url?.let { UrlLauncher.openUrl(activity, it) } }
            .show()
    }
}
