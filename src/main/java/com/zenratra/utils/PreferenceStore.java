/*
 * Wraps one SharedPreferences file, "zenratra_prefs", behind a single instance tied to the
 * application context. Typed getters fall back to fixed defaults, setters write with apply, and
 * put routes each value to the setter for its type. Objects are Java-serialized and Base64-encoded
 * into a string entry, so getObject and getString read the same stored text.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The SDK's preferences. Missing values read as "", -1 (int), 0 (long) and false; objects are
 * stored Java-serialized.
 */
public final class PreferenceStore {
    private static PreferenceStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("zenratra_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // Keyed by the application context, so every Activity of one app shares the instance; a
        // different application context replaces it.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PreferenceStore(app);
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public int getInt(String key) {
        // A missing int reads as -1 here; use the two-argument form where -1 is a valid value.
        return prefs.getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but later getters see the new value at once.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the value under its own type (String, Integer, Long, Boolean), else serialized.
     */
    public void put(String key, Object value) {
        // Anything that is not an Integer, Long, Boolean or String is cast to Serializable,
        // including null. A null is stored as a serialized null, and getObject reads it back as
        // null.
        if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else {
            putObject(key, (Serializable) value);
        }
    }

    public void putObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // NO_WRAP keeps the encoded text on one line and matches the flag getObject decodes
            // with.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            DebugLog.error("putObject " + key, e);
        }
    }

    /**
     * The object stored by putObject, null if there is none or it can't be read.
     */
    public Object getObject(String key) {
        String data = getString(key);
        // An empty string means nothing is stored. Text that is not Base64 of a serialized object
        // fails inside the try and gives null.
        if (data.isEmpty()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugLog.error("getObject " + key, e);
            return null;
        }
    }
}
