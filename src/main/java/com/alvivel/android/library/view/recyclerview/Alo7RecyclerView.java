package com.alvivel.android.library.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views, an empty view and a loading-end footer (the "no
 * more" row shown once the last page is in).
 *
 * <p>Every adapter set here is wrapped in a {@link HeaderAdapter} (one that already is a
 * HeaderAdapter is used as it is), so {@link #getAdapter()} returns the wrapper and positions
 * count the headers. Views added before the adapter is set wait and join it then.
 *
 * <p>The list does not load pages itself; the page calls the loading-end methods as pages arrive.
 * Their names differ by caller: showLoadingEnd, showLoadingEndView, showNoMoreData and loadMoreEnd
 * show the footer; hideLoadingEnd, hideLoadingEndView, enableLoadMore, resetLoadingState,
 * loadMoreComplete and refreshComplete hide it.
 */
public class Alo7RecyclerView extends RecyclerView {

    private HeaderAdapter headerAdapter;
    private HeaderAdapter detachedAdapter;
    private final List<View> pendingHeaders = new ArrayList<>();
    private final List<View> pendingFooters = new ArrayList<>();
    private View pendingEmptyView;
    private View loadingEndView;
    private boolean loadingEndShown;

    public Alo7RecyclerView(Context context) {
        super(context);
        listByDefault();
    }

    public Alo7RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listByDefault();
    }

    public Alo7RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listByDefault();
    }

    /**
     * A vertical list unless the layout or the page sets another layout manager.
     */
    private void listByDefault() {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        HeaderAdapter previous = headerAdapter != null ? headerAdapter : detachedAdapter;
        if (adapter == null) {
            headerAdapter = null;
            detachedAdapter = previous;
        } else if (adapter instanceof HeaderAdapter) {
            headerAdapter = (HeaderAdapter) adapter;
        } else {
            headerAdapter = new HeaderAdapter(adapter);
        }
        if (headerAdapter != null) {
            detachedAdapter = null;
            if (previous != null && previous != headerAdapter) {
                if (loadingEndView != null) {
                    previous.removeFooterView(loadingEndView);
                }
                previous.moveFixedViewsTo(headerAdapter);
            }
            for (View header : pendingHeaders) {
                headerAdapter.addHeaderView(header);
            }
            for (View footer : pendingFooters) {
                headerAdapter.addFooterView(footer);
            }
            if (pendingEmptyView != null) {
                headerAdapter.setEmptyView(pendingEmptyView);
            }
            pendingHeaders.clear();
            pendingFooters.clear();
            pendingEmptyView = null;
            updateLoadingEnd();
        }
        super.setAdapter(headerAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (headerAdapter != null) {
            headerAdapter.applyFullSpans(layout);
        }
    }

    public void addHeaderView(View view) {
        if (headerAdapter != null) {
            headerAdapter.addHeaderView(view);
        } else if (!pendingHeaders.contains(view)) {
            pendingHeaders.add(view);
        }
    }

    public void removeHeaderView(View view) {
        if (headerAdapter != null) {
            headerAdapter.removeHeaderView(view);
        } else {
            pendingHeaders.remove(view);
        }
    }

    /**
     * The header's position, or -1 when the view is not a header.
     */
    public int indexOfHeader(View view) {
        return headerAdapter != null ? headerAdapter.indexOfHeader(view) : pendingHeaders.indexOf(view);
    }

    public int getHeaderCount() {
        return headerAdapter != null ? headerAdapter.getHeaderCount() : pendingHeaders.size();
    }

    /**
     * Footers stay above the loading-end footer.
     */
    public void addFooterView(View view) {
        if (headerAdapter == null) {
            if (!pendingFooters.contains(view)) {
                pendingFooters.add(view);
            }
            return;
        }
        boolean endShown = loadingEndView != null && headerAdapter.hasFooterView(loadingEndView);
        if (endShown) {
            headerAdapter.removeFooterView(loadingEndView);
        }
        headerAdapter.addFooterView(view);
        if (endShown) {
            headerAdapter.addFooterView(loadingEndView);
        }
    }

    /**
     * Shown in place of the rows while the adapter has none.
     */
    public void setEmptyView(View view) {
        if (headerAdapter != null) {
            headerAdapter.setEmptyView(view);
        } else {
            pendingEmptyView = view;
        }
    }

    public void setLoadingEndView(int layoutId) {
        setLoadingEndView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    /**
     * Replaces the loading-end footer; it keeps being shown when the old one was.
     */
    public void setLoadingEndView(View view) {
        if (loadingEndView != null && headerAdapter != null) {
            headerAdapter.removeFooterView(loadingEndView);
        }
        loadingEndView = view;
        updateLoadingEnd();
    }

    public void showLoadingEnd() {
        loadingEndShown = true;
        updateLoadingEnd();
    }

    public void hideLoadingEnd() {
        loadingEndShown = false;
        updateLoadingEnd();
    }

    public void showLoadingEndView() {
        showLoadingEnd();
    }

    public void hideLoadingEndView() {
        hideLoadingEnd();
    }

    public void showNoMoreData() {
        showLoadingEnd();
    }

    public void loadMoreEnd() {
        showLoadingEnd();
    }

    public void showNoMore() {
        showLoadingEnd();
    }

    public void enableLoadMore() {
        hideLoadingEnd();
    }

    public void loadMoreComplete() {
        hideLoadingEnd();
    }

    public void resetLoadingState() {
        hideLoadingEnd();
    }

    /**
     * A refresh replaced the rows, so paging starts again without the loading-end footer.
     */
    public void refreshComplete() {
        hideLoadingEnd();
    }

    /**
     * Enabled means more pages may follow, so the loading-end footer goes; disabled shows it.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            hideLoadingEnd();
        } else {
            showLoadingEnd();
        }
    }

    public void setLoadMoreDisabled(boolean disabled) {
        setLoadMoreEnabled(!disabled);
    }

    /**
     * Loaded means every row is in, so the loading-end footer shows; not loaded hides it.
     */
    public void setLoaded(boolean loaded) {
        if (loaded) {
            showLoadingEnd();
        } else {
            hideLoadingEnd();
        }
    }

    private void updateLoadingEnd() {
        if (headerAdapter == null || loadingEndView == null) {
            return;
        }
        boolean attached = headerAdapter.hasFooterView(loadingEndView);
        if (loadingEndShown && !attached) {
            headerAdapter.addFooterView(loadingEndView);
        } else if (!loadingEndShown && attached) {
            headerAdapter.removeFooterView(loadingEndView);
        }
    }
}
