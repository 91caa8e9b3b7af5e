/*
 * Clamps progress into 0..100 and turns it into a sweep angle drawn as a stroked arc with round
 * ends, inside the padding, in one colour.
 */
package com.alvivel.android.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to a progress of 0 to 100.
 */
public class RingProgressView extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int progressColor = Color.WHITE;
    private float strokeWidth;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke width is 3 dp, converted to pixels with the display density.
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn at 0.
        if (progress <= 0) {
            return;
        }
        // The oval is inset by half the stroke, because a stroke is centred on its path and would
        // otherwise spill past the padding.
        float half = strokeWidth / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        // -90 degrees is the top; the sweep is clockwise, so progress 25 sweeps 360 * 25 / 100 =
        // 90 degrees, to the right side.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
