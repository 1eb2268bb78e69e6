/*
 * Null-tolerant key check: a null array reports no key present.
 */
package com.ew.sdk.nads.util;

import android.util.SparseArray;

public class SparseArrayUtils {
    public static boolean containsKey(SparseArray<?> array, int key) {
        return array != null && array.indexOfKey(key) >= 0;
    }
}
