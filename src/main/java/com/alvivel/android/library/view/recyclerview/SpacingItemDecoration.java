package com.alvivel.android.library.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.R;

/**
 * Gap between the rows of a linear list, along its orientation (LinearLayoutManager.VERTICAL or
 * HORIZONTAL). The gap is the common item gap unless {@link #setSpacing} changes it; with
 * includeEdge it also goes before the first and after the last row.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final boolean includeEdge;
    private int spacing;

    public SpacingItemDecoration(Context context, int orientation, boolean includeEdge) {
        this.orientation = orientation;
        this.includeEdge = includeEdge;
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.common_item_gap);
    }

    /**
     * Gap in pixels; takes effect at the next layout.
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        int before = position > 0 || includeEdge ? spacing : 0;
        int after = includeEdge && position == count - 1 ? spacing : 0;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.left = before;
            outRect.right = after;
        } else {
            outRect.top = before;
            outRect.bottom = after;
        }
    }
}
