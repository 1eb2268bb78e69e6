/*
 * Replaces a color's alpha, clamped to 0..255, and keeps its RGB: 0xFF112233 with 128 gives
 * 0x80112233.
 */
package com.zaldelia.utils;

public class ColorUtils {

    public static int withAlpha(int color, int alpha) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        if (alpha < 0)
            alpha = 0;
        if (alpha > 255)
            alpha = 255;
        return (alpha << 24 | (r << 16) | (g << 8) | b);
    }
}
