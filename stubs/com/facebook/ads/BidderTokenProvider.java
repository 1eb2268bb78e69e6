// Stand-in for Audience Network's bidder token (6.x): a token naming the app, no device data.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "token_" + context.getPackageName();
    }
}
