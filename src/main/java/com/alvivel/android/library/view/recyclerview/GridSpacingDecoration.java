package com.alvivel.android.library.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid with spanCount columns.
 *
 * <p>With includeEdge the gap also runs along the grid's outer edges; without it only between
 * cells. The first headerCount rows (headers) and rows a {@link HeaderAdapter} adds get no gap.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final int headerCount;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition < headerCount) {
            return;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderAdapter && ((HeaderAdapter) adapter).isHeaderOrFooter(adapterPosition)) {
            return;
        }
        int position = adapterPosition - headerCount;
        int column = position % spanCount;
        // Each cell takes its share of the gaps so that all cells keep the same width: in 3
        // columns with a 30 px gap and edges, the left offsets are 30, 20 and 10 and the right
        // ones 10, 20 and 30.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
