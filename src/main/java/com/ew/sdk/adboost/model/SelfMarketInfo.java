package com.ew.sdk.adboost.model;

import java.util.List;

/**
 * The stores an ad's app is in, by their names in the config's appinfo: the main one first.
 */
public class SelfMarketInfo {
    public String main;
    /**
     * Gson leaves this null when the JSON has no list.
     */
    public List<String> other;
}
