/*
 * A no-argument hook; PluginAgent passes one to GeoUpdater.refreshGeo.
 */
package com.zenratra.core.plugin;

/**
 * 通用回调
 */
public interface Callback {
    void onCall();
}
