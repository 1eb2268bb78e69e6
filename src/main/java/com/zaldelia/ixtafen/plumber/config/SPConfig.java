/*
 * Defines typed preference entries, each a key with a default value. They are read and written in
 * the "sp_sketch_config" shared-preferences file through MainApplication.appContext, which must
 * already be set.
 */
package com.zaldelia.ixtafen.plumber.config;

import com.zaldelia.ixtafen.plumber.MainApplication;
import com.zaldelia.utils.SharedPrefsUtils;

public enum SPConfig {
    IS_SHOW_POLICY("is_show_policy", true);

    private Object valueDef;
    private String key;

    SPConfig(String key, Object valueDef) {
        this.key = key;
        this.valueDef = valueDef;
    }

    /**
     * The caller chooses V. A stored type that does not match fails with ClassCastException where
     * the result is used, not here.
     */
    public <V> V getValue() {
        return (V) SharedPrefsUtils.get(MainApplication.appContext, "sp_sketch_config", key, valueDef);
    }

    public <V> void setValue(V value) {
        SharedPrefsUtils.put(MainApplication.appContext, "sp_sketch_config", key, value);
    }

    /**
     * These behave the same as getValue and setValue.
     */
    public <V> V value() {
        return (V) SharedPrefsUtils.get(MainApplication.appContext, "sp_sketch_config", key, valueDef);
    }

    public <V> void value(V value) {
        SharedPrefsUtils.put(MainApplication.appContext, "sp_sketch_config", key, value);
    }
}
