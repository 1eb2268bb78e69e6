// Stand-in for Bidding Kit's bidder whose bid can be told it won or lost.
package com.facebook.biddingkit.bidders;

public interface BidderWithNotifier {
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
