package com.alvivel.android.library.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given size between consecutive rows (or columns); none before the first by default.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean horizontal;
    private final int startSpace;
    private final int endSpace;

    public SpaceItemDecoration(int space) {
        this(space, false, 0, 0);
    }

    /**
     * Horizontal puts the gap left of each item but the first; startSpace goes before the first item and endSpace after the last.
     */
    public SpaceItemDecoration(int space, boolean horizontal, int startSpace, int endSpace) {
        this.space = space;
        this.horizontal = horizontal;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position > 0 ? space : startSpace;
        RecyclerView.Adapter adapter = parent.getAdapter();
        int after = adapter != null && position == adapter.getItemCount() - 1 ? endSpace : 0;
        if (horizontal) {
            outRect.left = before;
            outRect.right = after;
        } else {
            outRect.top = before;
            outRect.bottom = after;
        }
    }
}
