package com.zaldelia.ixtafen.plumber.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Helper to open web links.
 */
object UrlLauncher {

    fun openUrl(context: Context, url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
            val target = if (url.startsWith("http")) url else "https://$url"
            intent.setData(Uri.parse(target))
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
