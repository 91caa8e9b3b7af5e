/*
 * Sets horizontal spacing for Work items in a RecyclerView grid. createDecoration returns a
 * per-column decoration on pads and a uniform one elsewhere. Both decorations keep the list they
 * were given and subtract the Alo7RecyclerView header count from the adapter position to index
 * into it. They skip header rows and act only under a GridLayoutManager, and only for positions
 * whose item is a Work.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.student.util.AppUtil;

import java.util.List;

public abstract class SpacingDecorations {

    /**
     * AppUtil.isPad() decides which decoration the caller gets; the list reference is stored
     * rather than copied, so items added to it later are seen at layout time.
     */
    public static RecyclerView.ItemDecoration createDecoration(Context context, List items) {
        if (AppUtil.isPad()) {
            return new GridSpacingItemDecoration(context, items);
        } else {
            return new WorkItemDecoration(context, items);
        }
    }

    private static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private Context context;
        private List items;

        private GridSpacingItemDecoration(Context context, List items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);// item position
            // A null list means no offsets are set for any row.
            if (items == null) return;
            int headerCount = 0;
            if (parent instanceof Alo7RecyclerView) {
                headerCount = ((Alo7RecyclerView) parent).getHeaderCount();
            }
            position -= headerCount;//是否在headview中
            // Rows inside the header area end up below zero, as does RecyclerView.NO_POSITION
            // (-1), and get no offsets.
            if (position <= -1) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                if (!items.isEmpty() && items.get(position) instanceof Work) {
                    // The column is derived from position - 1: with 2 spans, position 1 gives 0
                    // and takes the page margin on the left, while position 2 gives 1, the last
                    // column, and takes the page margin on the right; other sides get
                    // find_item_config_margin.
                    int itemSpanIndex = (position - 1) % spanCount;
                    if (itemSpanIndex == 0) {
                        outRect.left = context.getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
                    } else {
                        outRect.left = context.getResources()
                                .getDimensionPixelSize(com.anyang.android.student.R.dimen.find_item_config_margin);
                    }

                    // The pre-decrement turns spanCount into the last column index, so this is a
                    // last-column check.
                    if (itemSpanIndex == --spanCount) {
                        outRect.right = context.getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
                    } else {
                        outRect.right = context.getResources()
                                .getDimensionPixelSize(com.anyang.android.student.R.dimen.find_item_config_margin);
                    }
                }
            }
        }
    }

    private static class WorkItemDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private List items;

        private WorkItemDecoration(Context context, List items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);// item position
            if (items == null) return;
            int headerCount = 0;
            if (parent instanceof Alo7RecyclerView) {
                headerCount = ((Alo7RecyclerView) parent).getHeaderCount();
            }
            position -= headerCount;//是否在headview中
            if (position <= -1) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                if (!items.isEmpty() && items.get(position) instanceof Work) {
                    // Outside pads every Work item gets the page margin on both sides, whatever
                    // its column.
                    outRect.left = context.getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
                    outRect.right = context.getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
                }
            }

        }
    }
}
