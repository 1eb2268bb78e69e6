package com.ew.sdk.ads.model;

import java.io.Serializable;

/**
 * One ad unit id of a placement, with its name and price.
 */
public class AdId implements Serializable {
    /**
     * Serializable with public fields: renaming a field changes its serialized form.
     */
    public String adId;
    public String name;
    public double adPrice;
}
