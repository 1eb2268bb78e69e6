package com.zaldelia.ixtafen.plumber.model

/**
 * The online parameter "featured": whether the product list is open, and its products.
 */
class Featured {
    var isOpen: Boolean = false
    /**
     * Empty until set; the dialog lists the products in this order.
     */
    var adInfos: List<AdInfo> = emptyList()

    /**
     * One product: pkgname opens its store page, and title labels it, with pkgname used when title
     * is null.
     */
    class AdInfo {
        var pkgname: String? = null
        var title: String? = null
    }
}
