/*
 * Static pass-throughs that set one transform property, translation, scale or vertical pivot, on a
 * View, each going straight to the View's own setter without checks or state.
 */
package com.zenratra.utils;

import android.view.View;

public final class ViewTransforms {

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setPivotY(View view, float value) {
        view.setPivotY(value);
    }
}
