/*
 * Sends the user to an app's store listing, trying the store app first and a browser second.
 */
package com.zaldelia.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    /**
     * Opens the app's store page; when no store answers, its web page.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            // ActivityNotFoundException here means no installed app handles the market scheme, so
            // the web address is tried.
            context.startActivity(viewIntent("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static Intent viewIntent(String uri) {
        // NEW_TASK lets a non-activity context, such as the application, start the view.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
