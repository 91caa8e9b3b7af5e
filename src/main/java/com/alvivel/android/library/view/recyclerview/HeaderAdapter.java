package com.alvivel.android.library.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps an adapter and adds fixed views around its rows: header views first, then the empty view
 * while the wrapped adapter has no rows, then the wrapped rows, then footer views.
 *
 * <p>Positions are those of this adapter, headers included: a wrapped row's
 * {@code getAdapterPosition()} counts the headers, so listeners subtract {@link #getHeaderCount()}
 * to index their data. Headers, the empty view and footers take a whole row in a grid.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types of the fixed views count up from here, far from any type a wrapped adapter uses.
     */
    private static final int FIRST_FIXED_VIEW_TYPE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final Map<View, Integer> fixedViewTypes = new IdentityHashMap<>();
    private View emptyView;
    private int nextFixedViewType = FIRST_FIXED_VIEW_TYPE;

    @SuppressWarnings("unchecked")
    public HeaderAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (emptyView != null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount);
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (emptyView != null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // With an empty view shown, an insert into an empty list also removes that row.
                if (emptyView != null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(positionStart + headers.size(), itemCount);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (emptyView != null) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (emptyView != null || itemCount != 1) {
                    notifyDataSetChanged();
                } else {
                    notifyItemMoved(fromPosition + headers.size(), toPosition + headers.size());
                }
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return adapter;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeaderView(View view) {
        if (headers.contains(view)) {
            return;
        }
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    /**
     * Makes this view the only header.
     */
    public void setHeaderView(View view) {
        headers.clear();
        headers.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * The header's position, or -1 when the view is not a header.
     */
    public int indexOfHeader(View view) {
        return headers.indexOf(view);
    }

    /**
     * Refreshes every row: pages add their rows to the wrapped data and then the footer, and count
     * on this to show both.
     */
    public void addFooterView(View view) {
        if (footers.contains(view)) {
            return;
        }
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        int index = footers.indexOf(view);
        if (index >= 0) {
            int position = getItemCount() - footers.size() + index;
            footers.remove(index);
            notifyItemRemoved(position);
        }
    }

    public boolean hasFooterView(View view) {
        return footers.contains(view);
    }

    /**
     * Shown in place of the wrapped rows while the wrapped adapter has none; null removes it.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /**
     * Binds every row again, so rows showing time-dependent state are current when the page comes
     * back.
     */
    public void resume() {
        notifyDataSetChanged();
    }

    /**
     * True for every row this adapter adds: headers, the empty view and footers.
     */
    public boolean isHeaderOrFooter(int position) {
        return position < headers.size() || position >= headers.size() + getBodyCount()
                || (isEmptyViewShown() && position == headers.size());
    }

    /**
     * Moves the header, footer and empty views to another wrapper, as when a list gets a new
     * adapter.
     */
    void moveFixedViewsTo(HeaderAdapter target) {
        for (View header : headers) {
            target.addHeaderView(header);
        }
        for (View footer : footers) {
            target.addFooterView(footer);
        }
        if (emptyView != null && target.emptyView == null) {
            target.setEmptyView(emptyView);
        }
        headers.clear();
        footers.clear();
        emptyView = null;
        notifyDataSetChanged();
    }

    private boolean isEmptyViewShown() {
        return emptyView != null && adapter.getItemCount() == 0;
    }

    /**
     * Rows between the headers and the footers: the wrapped rows, or the empty view.
     */
    private int getBodyCount() {
        return isEmptyViewShown() ? 1 : adapter.getItemCount();
    }

    private View getFixedView(int position) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        if (isEmptyViewShown() && position == headers.size()) {
            return emptyView;
        }
        if (position >= headers.size() + getBodyCount()) {
            return footers.get(position - headers.size() - getBodyCount());
        }
        return null;
    }

    private int getFixedViewType(View view) {
        Integer type = fixedViewTypes.get(view);
        if (type == null) {
            type = nextFixedViewType++;
            fixedViewTypes.put(view, type);
        }
        return type;
    }

    private View findFixedView(int viewType) {
        for (Map.Entry<View, Integer> entry : fixedViewTypes.entrySet()) {
            if (entry.getValue() == viewType) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return headers.size() + getBodyCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        View fixedView = getFixedView(position);
        if (fixedView != null) {
            return getFixedViewType(fixedView);
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixedView = findFixedView(viewType);
        if (fixedView != null) {
            // A view can have one parent only; a second holder for it (as for a change
            // animation) takes it over.
            if (fixedView.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixedView.getParent()).removeView(fixedView);
            }
            if (fixedView.getLayoutParams() == null) {
                fixedView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new FixedViewHolder(fixedView);
        }
        // The wrapped adapter's own methods are called rather than createViewHolder and
        // bindViewHolder, which would make the holder's positions relative to the wrapped adapter.
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onBindViewHolder(holder, position - headers.size(), payloads);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FixedViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FixedViewHolder)) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        adapter.onAttachedToRecyclerView(recyclerView);
        applyFullSpans(recyclerView.getLayoutManager());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * In a grid, fixed views take a whole row; wrapped rows keep the span sizes the grid had.
     */
    void applyFullSpans(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        final GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        if (lookup instanceof FullSpanLookup) {
            return;
        }
        gridLayoutManager.setSpanSizeLookup(new FullSpanLookup(gridLayoutManager, lookup));
    }

    private class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager layoutManager;
        private final GridLayoutManager.SpanSizeLookup wrappedLookup;

        FullSpanLookup(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup wrappedLookup) {
            this.layoutManager = layoutManager;
            this.wrappedLookup = wrappedLookup;
        }

        @Override
        public int getSpanSize(int position) {
            if (isHeaderOrFooter(position)) {
                return layoutManager.getSpanCount();
            }
            return wrappedLookup.getSpanSize(position - headers.size());
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
