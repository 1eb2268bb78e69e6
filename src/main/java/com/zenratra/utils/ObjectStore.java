/*
 * Persists Serializable values with Java serialization, one file per key in an "objects"
 * subdirectory of the files directory. One shared instance is kept and is rebuilt when a context
 * with a different files directory is passed. put and get are synchronized, so a read never
 * overlaps a write made through the same instance.
 */
package com.zenratra.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java-serialized values, one file per key in the app's files directory.
 */
public final class ObjectStore {
    private static ObjectStore instance;
    private final File dir;

    private ObjectStore(Context context) {
        dir = new File(context.getFilesDir(), "objects");
        // Creates the directory up front so put can open its file without checking.
        dir.mkdirs();
    }

    public static synchronized ObjectStore getInstance(Context context) {
        File dir = new File(context.getFilesDir(), "objects");
        // Compares directories rather than contexts, so different contexts of one app share the
        // instance.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new ObjectStore(context);
        }
        return instance;
    }

    public synchronized void put(String key, Serializable value) {
        try {
            // Overwrites any earlier file for the key. A failure is logged and dropped, so the
            // caller gets no error.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            DebugLog.error("ObjectStore put " + key, e);
        }
    }

    /**
     * The stored value, null if there is none or it can't be read.
     */
    public synchronized Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugLog.error("ObjectStore get " + key, e);
            return null;
        }
    }
}
