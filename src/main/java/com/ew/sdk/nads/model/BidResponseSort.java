/*
 * Comparator that sorts bids from highest to lowest price.
 */
package com.ew.sdk.nads.model;

import java.util.Comparator;

/**
 * Highest price first.
 */
public class BidResponseSort implements Comparator<BidResponseAdBean> {
    @Override
    public int compare(BidResponseAdBean a, BidResponseAdBean b) {
        // The arguments are swapped: with prices 2.0 and 3.5, the 3.5 bid comes first.
        return Double.compare(b.getPrice(), a.getPrice());
    }
}
