/*
 * Reads the "featured" online parameter from SDKAgent and parses it with Gson into a Featured
 * object, returning null when the parameter is null or empty.
 */
package com.zaldelia.ixtafen.plumber.util

import android.text.TextUtils
import com.ew.sdk.SDKAgent
import com.zaldelia.ixtafen.plumber.model.Featured
import com.google.gson.Gson

/**
 * Loads featured data from the online config.
 */
object FeaturedLoader {

    fun loadFeatured(): Featured? {
        val featured = SDKAgent.getOnlineParam("featured")
        if (!TextUtils.isEmpty(featured)) {
            return Gson().fromJson(featured, Featured::class.java)
        }
        return null
    }
}
