package com.zaldelia.utils.text

import android.graphics.Paint

/**
 * The baseline that centres one line of text drawn with this paint vertically on centerY.
 */
fun getTextLineBaseLine(paint: Paint, centerY: Float): Float {
    val fontMetrics = paint.fontMetrics
    // Ascent is negative: ascent -20 and descent 5 with centerY 100 give a baseline of 107.5.
    return centerY - (fontMetrics.ascent + fontMetrics.descent) / 2
}
