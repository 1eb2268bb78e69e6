package com.zaldelia.utils;

import android.graphics.Bitmap;

/**
 * The shared pool behind BitmapRecycler.
 */
class BitmapRecyclerImpl {

    /**
     * The single shared pool.
     */
    static final BitmapRecyclerImpl pool = new BitmapRecyclerImpl();

    /**
     * Frees each bitmap that is still alive; nulls and recycled ones are skipped.
     */
    void recycleAll(Bitmap... bitmaps) {
        // A null array frees nothing; null elements fail isUsable and are skipped.
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            // A bitmap listed twice is freed once; the second time it is already recycled.
            if (isUsable(bitmap)) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Whether the bitmap is still usable, so a caller may draw or keep it.
     */
    boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
