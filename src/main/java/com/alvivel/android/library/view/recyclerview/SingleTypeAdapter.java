package com.alvivel.android.library.view.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows all come from one layout and are filled by an {@link ItemBinder}. An optional
 * footer layout adds one last row (such as "no more" or the user's own row), hidden until
 * {@link #setFooterVisible} or {@link #setNoMoreData} shows it.
 */
public class SingleTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Fills one row from its item.
     */
    public interface ItemBinder<T> {
        void bind(ViewHolder holder, int position, T item);
    }

    private final int itemLayoutId;
    private final int footerLayoutId;
    private final ItemBinder<T> binder;
    private final List<T> items = new ArrayList<>();
    private boolean footerVisible;

    public SingleTypeAdapter(int itemLayoutId, ItemBinder<T> binder) {
        this(itemLayoutId, 0, binder);
    }

    /**
     * A footer layout of 0 means no footer.
     */
    public SingleTypeAdapter(int itemLayoutId, int footerLayoutId, ItemBinder<T> binder) {
        this.itemLayoutId = itemLayoutId;
        this.footerLayoutId = footerLayoutId;
        this.binder = binder;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the rows with these items; null clears them.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> newItems) {
        setItems(newItems);
    }

    public void addItems(List<T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void addData(List<T> newItems) {
        addItems(newItems);
    }

    public void updateItem(int position, T item) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the footer row; without a footer layout there is none to show.
     */
    public void setFooterVisible(boolean visible) {
        if (footerVisible == visible) {
            return;
        }
        footerVisible = visible;
        notifyDataSetChanged();
    }

    /**
     * The footer marks the end of the list: it shows once there is no more data.
     */
    public void setNoMoreData(boolean noMoreData) {
        setFooterVisible(noMoreData);
    }

    private boolean hasFooter() {
        return footerVisible && footerLayoutId != 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_FOOTER ? footerLayoutId : itemLayoutId;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < items.size()) {
            binder.bind(holder, position, items.get(position));
        } else {
            onBindFooter(holder, position, null);
        }
    }

    /**
     * Binds the footer row, which has no item of its own (item is null). The footer layout is
     * shown as it is unless a subclass fills it.
     */
    protected void onBindFooter(ViewHolder holder, int position, T item) {
    }
}
