/*
 * Caps the list's measured size relative to the device's real screen. The height is limited to a
 * quarter of the screen in landscape and half of it in portrait, and the width to a dimension
 * resource. Both limits are AT_MOST, so a short list still wraps its content. For example, a
 * 1080×2340 portrait screen allows at most 1170 px of height.
 */
package com.alvivel.android.alo7dialog;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

public class DialogRecyclerView extends RecyclerView {
    /**
     * Reused on every measure pass to hold the display size.
     */
    private Point size = new Point();

    public DialogRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            WindowManager wm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
            if (wm != null) {
                // The real size includes system decorations, so the cap is a fraction of the full
                // physical display.
                wm.getDefaultDisplay().getRealSize(size);
                int screenWidth = size.x;
                int screenHeight = size.y;
                if (screenWidth > screenHeight) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight / 4, MeasureSpec.AT_MOST);
                } else {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeight / 2, MeasureSpec.AT_MOST);
                }
                int maxWidth = getResources().getDimensionPixelSize(R.dimen.dialog_list_max_width);
                // This replaces the width spec from the parent instead of combining with it.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
