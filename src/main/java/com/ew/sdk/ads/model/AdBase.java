/*
 * Holds one ad slot's name, type, page and ad id, its load timestamps, and a string key-value
 * extension map that getExt, putExt and existExt read and write.
 */
package com.ew.sdk.ads.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base ad model
 *
 */
public class AdBase implements Serializable{
    public String type;
    public String name;
    public String page = "";
    public String adId = "";
    public long adStartLoadTime = 0;
    public long adLoadedTime = 0;
    public long lastLoadFailedTime = 0;

    /**
     * Starts with capacity 1 and grows as needed. getExt returns null both for an absent key and
     * for a key stored with a null value, so existExt is the way to tell the two apart.
     */
    private Map<String, String> ext = new HashMap<>(1);

    public AdBase(String name, String type){
        this.type = type;
        this.name = name;
    }

    public AdBase(String name, String type, String page, String adId){
        this.type = type;
        this.name = name;
        this.page = page;
        this.adId = adId;
    }

    public String getExt(String key){
        return ext.get(key);
    }

    public void putExt(String key, String value){
        ext.put(key, value);
    }

    public boolean existExt(String key){
        return ext.containsKey(key);
    }
}
