/*
 * Draws a filled right triangle in a color read from the triangle_color attribute. The triangle
 * covers the half of the view above the diagonal that runs from the top-left to the bottom-right
 * corner.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvivel.android.dubbing.R;

public class TriangleView extends View {

    protected Path path = new Path();
    protected Paint paint = new Paint();
    protected int color;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);


        final TypedValue value = new TypedValue();
        try {
            arr.getValue(R.styleable.TriangleView_triangle_color, value);

            // A color given as a resource reference is resolved through ContextCompat, while a
            // literal color already holds the ARGB int in data. If the attribute is absent, value
            // keeps its defaults and color ends up 0.
            if (value.type == TypedValue.TYPE_REFERENCE) {
                color = ContextCompat.getColor(context, value.data);
            } else {
                color = value.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading falls back to green, and recycle still runs afterwards.
            color = Color.GREEN;
        }

        arr.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is rebuilt on every draw so that it follows the current size. For a 40×20 view
        // the corners are (40,0), (0,0) and (40,20).
        path.reset();
        path.moveTo(getWidth(), 0);
        path.lineTo(0, 0);
        path.lineTo(getWidth(), getHeight());
        path.close();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.drawPath(path, paint);
    }
}
