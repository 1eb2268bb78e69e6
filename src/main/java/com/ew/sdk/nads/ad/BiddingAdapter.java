package com.ew.sdk.nads.ad;

import com.ew.sdk.nads.model.BidResponseAdBean;

/**
 * An adapter whose bids AdManager.checkFBidding auctions against the waterfall.
 */
public interface BiddingAdapter {
    BidResponseAdBean getMaxBidResponseAdBean();

    /**
     * Reports the auction outcome for this bean's bid.
     */
    void win(BidResponseAdBean bean);

    void loss(BidResponseAdBean bean);

    boolean isFbidPriceSuccess();
}
