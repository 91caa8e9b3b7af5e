/*
 * Draws one rounded rectangle with a blurred edge that fills the view less an inset, as a drop
 * shadow. The constructor reads blur (default 20), inset (default 0), corner radius (default 5 px)
 * and colour (default black), builds a paint with a solid blur mask, and onDraw paints the shape.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.anyang.android.student.R;

public class BlurRoundRectView extends View{
    private Paint paint = new Paint();
    private float inset;
    private float blurRadius;
    private float cornerRadius;
    private int shadowColor;
    private RectF rect;

    public BlurRoundRectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BlurRoundRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlurRoundRectView, defStyle, 0);
        cornerRadius = a.getDimension(2, 5.0f);
        shadowColor = a.getColor(3, Color.BLACK);
        inset = a.getDimension(1, 0);
        blurRadius = a.getFloat(0, 20.0f);
        a.recycle();
        initPaint();

    }

    private void initPaint() {
        paint.setColor(shadowColor);
        paint.setAntiAlias(true);
        // SOLID keeps the inside opaque and blurs only outward; the software layer lets the blur
        // render.
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
         // The rectangle is built once, on the first draw, from the measured size with half the
         // inset on each side: a width of 200 with an inset of 20 spans 10 to 190. Later draws
         // reuse it.
         if(rect == null) {
             rect = new RectF(inset / 2, inset / 2, getMeasuredWidth() - inset / 2, getMeasuredHeight() - inset / 2);
         }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

}
