/*
 * Draws a Path supplied by the caller as a progress track. The whole path is drawn in gray, then
 * the leading part of its length, progress out of 100, is drawn in pathColor, with an optional
 * centred whole-number percentage. setPath centres the path in the view, scales it to the layout
 * bounds inset by the stroke width, and measures it. Bounds stay empty until onLayout, so a path
 * set earlier is only stored and gets fitted when layout runs. Nothing is drawn until a path is
 * fitted and progress is at least 0.
 */
package com.zaldelia.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class PathProgressBar extends View {
    private Path sourcePath;
    private Path progressPath;
    private PathMeasure pathMeasure;
    private Path segmentPath;
    private int pathColor;
    private int textColor;
    private float progress;
    private RectF bounds;
    private Paint strokePaint;
    private Paint textPaint;
    private float strokeWidth;
    private float textSize;
    private float textWidth;
    private float textHeight;
    private boolean hideText = false;

    public PathProgressBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    private void init(){
        bounds = new RectF();
        segmentPath = new Path();
        strokePaint = new Paint();
        progressPath = new Path();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Measured with the default text size; setTextSize measures it again. The ascent less the
        // descent puts the middle of the label's ascent-to-descent box on the view's centre.
        textHeight = Math.abs(fontMetrics.ascent) - fontMetrics.descent;
        // Below API 21 the view is drawn in a software layer.
        if (Build.VERSION.SDK_INT < 21) setLayerType(LAYER_TYPE_SOFTWARE, strokePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The negated test also returns on NaN, because NaN >= 0 is false.
        if (!(progress >= 0) || pathMeasure == null) return;
        strokePaint.setColor(Color.GRAY);
        canvas.drawPath(progressPath, strokePaint);
        segmentPath.reset();
        // Example: a length of 400 and progress 25 gives stop 100, the first quarter. Progress
        // above 100 gives a stop past the end, which getSegment pins to the length.
        float stop = pathMeasure.getLength() * (progress / 100);
        pathMeasure.getSegment(0, stop, segmentPath, true);
        strokePaint.setColor(pathColor);
        canvas.drawPath(segmentPath, strokePaint);
        if(!hideText){
            // The int cast drops the fraction, so 99.9 shows as 99%.
            String text = (int)progress+"%";
            textWidth = textPaint.measureText(text, 0, text.length());
            canvas.drawText(text,
                    getWidth() / 2 - textWidth/2,
                    getHeight() / 2 + textHeight/2,
                    textPaint);
        }

    }
    public void setHideText(boolean hidden){
        this.hideText = hidden;
        postInvalidate();
    }
    /**
     * Does not invalidate; onDraw sets strokePaint to gray and then to pathColor on each pass
     * anyway.
     */
    public void setPathColor(int color) {
        this.pathColor = color;
        strokePaint.setColor(color);
    }
    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
    }
    /**
     * The bounds inset by this width is recalculated only in onLayout, so a change made after
     * layout changes the fit only at the next layout.
     */
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        strokePaint.setStrokeWidth(width);
    }
    public void setTextSize(float size){
        this.textSize = size;
        textPaint.setTextSize(size);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = Math.abs(fontMetrics.ascent) - fontMetrics.descent;
    }
    public void setPath(Path path){
        this.sourcePath = path;
        // Stays empty until the first onLayout; the path is kept and onLayout calls this method
        // again.
        if (bounds.isEmpty()) return;
        pathMeasure = new PathMeasure();
        RectF pathBounds = new RectF();
        sourcePath.computeBounds(pathBounds, false);
        Matrix matrix = new Matrix();
        // First moves the path's centre onto the view's centre, then scales about that centre.
        // Example: a 200x100 view with stroke 10 gives 180x80 bounds, so a 90x20 path scales by
        // min(2, 4) = 2.
        matrix.setTranslate(-pathBounds.centerX() + getWidth() / 2, -pathBounds.centerY() + getHeight() / 2);
        // For a flat path, such as a horizontal line with height 0, the height ratio is infinite
        // in float maths, so the width ratio is used.
        float scale = Math.min(bounds.width() / pathBounds.width(), bounds.height() / pathBounds.height());
        matrix.postScale(scale, scale,getWidth()/2,getHeight()/2);
        Path transformedPath = new Path();
        sourcePath.transform(matrix, transformedPath);
        progressPath.set(transformedPath);
        // forceClosed false measures only the path as drawn, with no closing segment added.
        pathMeasure.setPath(transformedPath, false);
        postInvalidate();
    }


    /**
     * Not clamped: values below 0 hide the whole drawing, and values above 100 draw the full path
     * with a label above 100%.
     */
    public void setProgress(float value){
        this.progress = value;
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Insets by strokeWidth on each side so the stroke drawn along the fitted path stays
        // inside the view.
        bounds.set(strokeWidth, strokeWidth, (getWidth() - strokeWidth), (getHeight() - strokeWidth));
        // Fits the stored path again on every layout, picking up size changes.
        if (sourcePath != null)
            setPath(sourcePath);
    }
}
