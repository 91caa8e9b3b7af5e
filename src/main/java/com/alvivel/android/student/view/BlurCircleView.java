/*
 * Draws one blurred, filled circle centred in the view as a soft shadow. The constructor reads
 * colour, blur radius and circle radius from the attributes and builds a paint with a blur mask,
 * onDraw paints the circle, and setRoundRadius redraws it at a new size.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.anyang.android.student.R;

public class BlurCircleView extends View{
    private Paint paint = new Paint();
    private int blurRadius;
    private float roundRadius;
    private int shadowColor;

    public BlurCircleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BlurCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styleable indexes: 0 is the colour, 1 the blur radius (default 85) and 2 the circle
        // radius (default 100 px).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlurCircleView, defStyle, 0);
        blurRadius = a.getInt(1, 85);
        shadowColor = a.getColor(0, ContextCompat.getColor(context, R.color.audio_player_cover_shadow));
        roundRadius = a.getDimension(2, 100);
        a.recycle();
        initPaint();

    }

    private void initPaint() {
        paint.setColor(shadowColor);
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        // A software layer is needed because blur mask filters are not drawn under hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // The centre comes from the measured size using integer division.
        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2, roundRadius, paint);
    }

    public void setRoundRadius(float roundRadius){
        this.roundRadius = roundRadius;
        invalidate();
    }

}
