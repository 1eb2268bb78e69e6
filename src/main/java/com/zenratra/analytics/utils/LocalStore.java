/*
 * Static wrapper around a single ObjectStore: init creates it once from the application context,
 * writes are handed to TaskExecutor so callers don't block, and get returns null until init has
 * run.
 */
package com.zenratra.analytics.utils;

import android.content.Context;

import com.zenratra.analytics.statistics.TaskExecutor;
import com.zenratra.utils.ObjectStore;

import java.io.Serializable;

public class LocalStore {
    private static ObjectStore store;

    public static synchronized void init(Context context){
        if(store==null){
            store=ObjectStore.getInstance(context.getApplicationContext());
        }
    }

    public static void putAsync(final String key, final Serializable value) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                store.put(key, value);
            }
        });
    }

    public static Object get(String key){
        if(store==null){
            return null;
        }
        return store.get(key);
    }
}
