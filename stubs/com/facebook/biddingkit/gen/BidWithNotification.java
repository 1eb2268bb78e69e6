// Stand-in for Bidding Kit's bid: a price for a placement and the payload that loads its ad. Test hook:
// `notified` tells whether the bid was told it won ("win") or lost ("loss"), null before either.
package com.facebook.biddingkit.gen;

public class BidWithNotification {
    private final String placementId;
    private final double price;
    private final String payload;
    public String notified;

    public BidWithNotification(String placementId, double price, String payload) {
        this.placementId = placementId;
        this.price = price;
        this.payload = payload;
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getPrice() {
        return price;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        notified = "win";
    }

    public void notifyLoss() {
        notified = "loss";
    }
}
