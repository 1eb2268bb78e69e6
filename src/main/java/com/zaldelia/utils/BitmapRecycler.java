/*
 * Static facade that forwards bitmap recycling and usability checks to the shared
 * BitmapRecyclerImpl pool.
 */
package com.zaldelia.utils;

import android.graphics.Bitmap;

public class BitmapRecycler {

    public static void recycleAll(Bitmap... bitmaps) {
        BitmapRecyclerImpl.pool.recycleAll(bitmaps);
    }

    public static boolean isUsable(Bitmap bitmap) {
        return BitmapRecyclerImpl.pool.isUsable(bitmap);
    }
}
