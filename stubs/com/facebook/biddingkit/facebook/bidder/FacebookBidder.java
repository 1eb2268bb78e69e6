// Stand-in for Bidding Kit's Audience Network bidder: no auction server is asked. A bid answers at once, on the
// calling thread, with `price` (a test may set it) and a JSON payload holding the placement and its
// "encrypted_cpm"; a price of 0 or less, or no bidder token, answers with a failure.
package com.facebook.biddingkit.facebook.bidder;

import android.text.TextUtils;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBidder implements BidderWithNotifier {
    public static double price = 1.0;

    private final Builder builder;

    private FacebookBidder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void retrieveBidWithNotificationCompleted(BidResponseCallback callback) {
        double bid = price;
        if (bid <= 0 || TextUtils.isEmpty(builder.bidderToken)) {
            callback.handleBidResponseFailure("No bid");
            return;
        }
        try {
            String payload = new JSONObject()
                    .put("placement_id", builder.placementId)
                    .put("platform_id", builder.platformId)
                    .put("format", builder.format.name())
                    .put("encrypted_cpm", String.valueOf(bid))
                    .toString();
            callback.handleBidResponse(new BidWithNotification(builder.placementId, bid, payload));
        } catch (JSONException e) {
            callback.handleBidResponseFailure(e.getMessage());
        }
    }

    public static class Builder {
        private final String placementId;
        private final FacebookAdBidFormat format;
        private final String bidderToken;
        private String platformId;
        private boolean testMode;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.placementId = placementId;
            this.format = format;
            this.bidderToken = bidderToken;
            this.platformId = appId;
        }

        public Builder setPlatformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return new FacebookBidder(this);
        }
    }
}
