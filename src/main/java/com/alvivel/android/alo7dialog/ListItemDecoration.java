/*
 * Adds spacing between list items, using top/bottom offsets for vertical lists and left/right
 * offsets for horizontal ones. Items before leadingCount get no leading offset. The item at
 * leadingCount gets a leading offset only when includeEdge is set, and every later item gets a
 * full offset. The last item also gets a trailing offset when includeEdge is set. For example,
 * with spacing 10, includeEdge set and three vertical items, the tops are 10, 10 and 10, and the
 * last item also gets a bottom of 10.
 */
package com.alvivel.android.alo7dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

class ListItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;
    private int orientation;
    private int leadingCount;

    /**
     * Defaults to edge spacing, no leading items and a vertical orientation, which is how the
     * dialog's list uses it.
     */
    public ListItemDecoration(int spacing) {
        this(spacing, true);
    }

    public ListItemDecoration(int spacing, boolean includeEdge) {
        this(spacing, includeEdge, 0);
    }

    public ListItemDecoration(int spacing, boolean includeEdge, int leadingCount) {
        this(spacing, includeEdge, leadingCount, DividerItemDecoration.VERTICAL);
    }

    public ListItemDecoration(int spacing, boolean includeEdge, int leadingCount, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
        this.includeEdge = includeEdge;
        this.leadingCount = leadingCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view without an adapter position yields -1, which falls below any leadingCount of 0 or
        // more and gets no leading offset.
        int position = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();
        if (position < leadingCount) {
            if (orientation == DividerItemDecoration.VERTICAL) {
                outRect.top = 0;
            } else {
                outRect.left = 0;
            }
        } else if (position == totalCount - 1) {
            if (orientation == DividerItemDecoration.VERTICAL) {
                outRect.top = spacing;
                outRect.bottom = includeEdge ? spacing : 0;
            } else {
                outRect.left = spacing;
                outRect.right = includeEdge ? spacing : 0;
            }
        } else if (position == leadingCount) {
            if (orientation == DividerItemDecoration.VERTICAL) {
                outRect.top = includeEdge ? spacing : 0;
            } else {
                outRect.left = includeEdge ? spacing : 0;
            }
        } else {
            if (orientation == DividerItemDecoration.VERTICAL) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }

    }
}
