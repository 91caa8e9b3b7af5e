/*
 * A plain view that paints a filled, anti-aliased oval covering its whole measured area, used as a
 * soft shadow. The colour comes from a resource default, can be overridden by an XML attribute,
 * and can be changed later through setShadowColor. onLayout keeps the oval bounds equal to the
 * view size, and onDraw paints into them.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alvivel.android.dubbing.R;

public class OvalShadowView extends View{
    private Paint shadowPaint = new Paint();

    /**
     * Allocated once in the constructor and resized on each layout, so onDraw creates no new
     * objects.
     */
    private RectF bounds;
    private int shadowColor;


    public OvalShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval fills the bounds, so a square view draws a circle.
        canvas.drawOval(bounds, shadowPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        bounds.left = 0;
        bounds.top = 0;
        // Measured size is used with origin 0,0 because the canvas is in the view's own
        // coordinates.
        bounds.right = getMeasuredWidth();
        bounds.bottom = getMeasuredHeight();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        shadowPaint.setColor(shadowColor);
        // invalidate schedules a redraw with the new paint colour.
        invalidate();
    }

    public OvalShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowColor = context.getResources().getColor(R.color.black_alpha_15);

        // With no attributes, the resource default colour is kept. Otherwise, index 0 of the
        // styleable overrides it, and the same default is used when the attribute is absent.
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    com.anyang.android.student.R.styleable.OvalShadowView);
            shadowColor = typedArray.getColor(0, context.getResources().getColor(R.color.black_alpha_15));
            typedArray.recycle();
        }

        shadowPaint.setColor(shadowColor);
        shadowPaint.setAntiAlias(true);
        bounds = new RectF();
    }

}
