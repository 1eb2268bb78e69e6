/*
 * Draws a tab title that cross-fades from a default color to a selected color and grows from
 * minTextSize to maxTextSize as progress goes from 0 to 1. The text is drawn once at maxTextSize
 * into an offscreen bitmap sized to the view. onDraw then draws that bitmap through a scale
 * matrix. onLayout creates the bitmap when the size changes, and setProgress redraws the bitmap
 * and recomputes the matrix. The other setters take effect at the next setProgress or bitmap
 * rebuild.
 */
package com.zaldelia.lib.ui.view.paper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.view.View
import androidx.core.view.ViewCompat
import com.zaldelia.utils.BitmapRecycler
import com.zaldelia.utils.ScreenUtils

class TextVariableView(context: Context) : View(context) {

    companion object {
        private val defaultStrokeWidth = ScreenUtils.dpToPx(6f)
    }

    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    /**
     * Turns on anti-aliasing and bitmap filtering when drawing, so the scaled-down bitmap is
     * smoothed.
     */
    private var drawFilter: PaintFlagsDrawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val matrix: Matrix

    private var title: String = ""
    private var maxTextSize: Float = ScreenUtils.dpToPx(20f)
    private var minTextSize: Float = ScreenUtils.dpToPx(12f)
    private var selectColor: Int = Color.BLACK
    private var defaultColor: Int = Color.parseColor("#808080")
    /**
     * Alpha is kept apart from the color because assigning paint.alpha overrides the color's own
     * alpha; it is scaled by progress in drawTextToCanvas.
     */
    private var defaultAlpha = 255
    private var selectAlpha = 255

    private var progress: Float = 0f

    init {
        this.initPaint()

        this.matrix = Matrix()
    }

    private fun initPaint() {
        this.paint.strokeCap = Paint.Cap.ROUND
        this.paint.style = Paint.Style.FILL
        this.paint.textAlign = Paint.Align.CENTER
        this.paint.textSize = maxTextSize
        paint.isFakeBoldText = true
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        this.updateAndInvalidate()
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setTextSelectColor(color: Int) {
        this.selectColor = color
        // Takes the top byte of the ARGB color. For example, 0x80FF0000 gives 128.
        this.selectAlpha = color shr 24 and 0xFF
    }

    fun setTextDefaultColor(color: Int) {
        this.defaultColor = color
        this.defaultAlpha = color shr 24 and 0xFF
    }

    fun setMaxStateTextSize(maxTextSize: Float) {
        // The paint is updated here because the bitmap text is always drawn at the maximum size
        // and only scaled down.
        this.maxTextSize = maxTextSize
        this.paint.textSize = maxTextSize
    }

    fun setMinStateTextSize(minTextSize: Float) {
        this.minTextSize = minTextSize
    }

    private fun updateMatrix() {
        // Interpolates from min/max to 1. For example, min 12, max 20 and progress 0.5 give 0.6 +
        // 0.4*0.5 = 0.8. The pivot is the text baseline at 3/4 of the height, so the text grows
        // around its baseline.
        val scale = minTextSize / maxTextSize + (1 - minTextSize / maxTextSize) * this.progress
        this.matrix.setScale(scale, scale, this.width * 1f / 2, this.height * 3f / 4)
    }

    private fun updateAndInvalidate() {
        // Before the first layout canvas is null, so the safe calls skip drawing and bitmap!! in
        // their arguments is never evaluated.
        this.drawTextToCanvas()
        this.updateMatrix()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The bitmap is drawn only when BitmapRecycler.isUsable returns true for it.
        if (BitmapRecycler.isUsable(bitmap)) {
            canvas.drawFilter = this.drawFilter
            canvas.drawBitmap(bitmap!!, this.matrix, null)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        recreateBitmap()
    }

    private fun recreateBitmap() {
        if (this.width <= 0 || this.height <= 0) {
            return
        }

        // The existing bitmap is kept when it is still usable and matches the view size, so
        // repeated layouts do not reallocate it.
        if (BitmapRecycler.isUsable(bitmap)
                && (this.width == bitmap?.width)
                && (this.height == bitmap?.height)) {
            return
        }

        recycle()
        bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap!!)

        updateAndInvalidate()
    }

    private fun drawTextToCanvas() {
        // CLEAR erases the previous frame, since both text passes blend over whatever is already
        // in the bitmap.
        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        this.paint.color = this.defaultColor
        // Cross-fades the two passes. For example, progress 0.25 with both alphas at 255 gives 191
        // for the default text and 63 for the selected text.
        paint.alpha = (defaultAlpha * (1 - this.progress)).toInt()
        canvas?.drawText(title, bitmap!!.width / 2f, bitmap!!.height * 3 / 4f, paint)

        this.paint.color = this.selectColor
        paint.alpha = (selectAlpha * this.progress).toInt()
        canvas?.drawText(title, bitmap!!.width / 2f, bitmap!!.height * 3 / 4f, paint)
    }

    private fun recycle() {
        BitmapRecycler.recycleAll(bitmap)
    }
}
