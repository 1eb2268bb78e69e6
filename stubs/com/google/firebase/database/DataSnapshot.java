// Stand-in for Firebase Realtime Database's (firebase-database) DataSnapshot: the value read at a path (null when
// nothing is stored there).
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** The value as the class, its fields filled by name from the stored value's (null when nothing is stored). */
    public <T> T getValue(Class<T> valueType) {
        Gson gson = new Gson();
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), valueType);
    }
}
