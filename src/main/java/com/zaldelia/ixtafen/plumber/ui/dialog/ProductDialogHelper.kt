package com.zaldelia.ixtafen.plumber.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import com.zaldelia.ixtafen.plumber.R
import com.zaldelia.ixtafen.plumber.util.FeaturedLoader
import com.zaldelia.utils.MarketUtils

/**
 * Shows the featured products of the online parameter "featured"; a click opens the product's store page.
 */
object ProductDialogHelper {

    fun show(activity: Activity) {
        // With no featured parameter there is no dialog. An empty list still shows one, with the
        // title and no items.
        val products = FeaturedLoader.loadFeatured()?.adInfos ?: return
        // Titles keep the index of products, so which picks the clicked product.
        val titles = products.map { it.title ?: it.pkgname }.toTypedArray()
        AlertDialog.Builder(activity)
            .setTitle(R.string.featured_title)
            .setItems(titles) { _, which -> MarketUtils.openMarket(activity, products[which].pkgname) }
            .show()
    }
}
