package com.zaldelia.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Turns drawable resources into bitmaps at their intrinsic size. Bitmaps are cached by resource
 * id, because callers load them on every frame.
 */
public class BitmapLoader {

    /**
     * Shared by all loaders and locked on itself. Entries are never removed; a recycled entry is
     * rebuilt on the next get.
     */
    private static final SparseArray<Bitmap> cache = new SparseArray<>();

    private final Context context;
    /**
     * Each loader holds one id: call load before getBitmap.
     */
    private int resId;

    private BitmapLoader(Context context) {
        this.context = context;
    }

    public static BitmapLoader with(Context context) {
        return new BitmapLoader(context);
    }

    public BitmapLoader load(@DrawableRes int resId) {
        this.resId = resId;
        return this;
    }

    /**
     * The bitmap of the loaded resource, or null when the id names no drawable.
     */
    public Bitmap getBitmap() {
        synchronized (cache) {
            Bitmap bitmap = cache.get(resId);
            // A bitmap recycled elsewhere is drawn again rather than returned.
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                return null;
            }
            // Shapes and colours have no intrinsic size; they get one pixel each way.
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Bounds must be set before draw, else the drawable draws into empty bounds.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            // Keyed by id alone: later callers get this bitmap whatever their Context or theme.
            cache.put(resId, bitmap);
            return bitmap;
        }
    }
}
