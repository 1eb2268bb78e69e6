package com.zaldelia.lib.ui.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Draws the view as it is laid out into a new bitmap. */
fun render(view: View): Bitmap =
    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

/** Measures and lays out a view that has no parent. */
fun layOut(view: View, width: Int, height: Int) {
    // EXACTLY specs force the given size, whatever the view's own layout params say.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    // Without a layout, the width and height stay 0, and render cannot create a bitmap of that
    // size.
    view.layout(0, 0, width, height)
}

/** An XML attribute set, as a layout would give it, from (attr id, value) pairs. */
fun attrs(vararg values: Pair<Int, String>): AttributeSet =
    Robolectric.buildAttributeSet().apply { values.forEach { addAttribute(it.first, it.second) } }.build()

/** Runs the main thread's messages and animation frames for the given time. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The pixels of the bitmap (inside the optional box) that have exactly this colour. */
fun count(bitmap: Bitmap, color: Int, left: Int = 0, top: Int = 0, right: Int = bitmap.width, bottom: Int = bitmap.height) =
    (left until right).sumOf { x -> (top until bottom).count { y -> bitmap.getPixel(x, y) == color } }
