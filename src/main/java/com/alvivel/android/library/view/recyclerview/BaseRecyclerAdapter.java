package com.alvivel.android.library.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items, one row per item. Subclasses create the rows.
 *
 * <p>The list is the one handed to the constructor (or to setData), not a copy, so a caller may
 * change it and then notify. Subclasses reach it as data, items or dataList: three names for the
 * same list.
 *
 * <p>Binding passes through a chain of steps, so a subclass overrides whichever one it likes:
 * onBindViewHolder(holder, position) takes the item at that position and passes it to
 * onBindViewHolder(holder, item), then bindItem, onBindItem and bindViewHolder. The last one hands
 * the item to the holder's bind when the holder is a {@link BaseViewHolder}.
 *
 * <p>Clicks: a position listener ({@link ItemClickListener}) is kept in itemClickListener; the
 * listener fields onItemClickListener, onItemDataClickListener, clickListener and listener all hold
 * the listener set last, of either kind, for subclasses that report the clicked item.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerAdapter<T, VH> {

    protected List<T> data;
    protected List<T> items;
    protected List<T> dataList;

    protected ItemClickListener itemClickListener;
    protected OnItemClickListener<? super T> onItemClickListener;
    protected OnItemClickListener<? super T> onItemDataClickListener;
    protected OnItemClickListener<? super T> clickListener;
    protected OnItemClickListener<? super T> listener;

    public BaseRecyclerAdapter() {
        this(new ArrayList<T>());
    }

    /**
     * A null list starts the adapter with an empty one.
     */
    public BaseRecyclerAdapter(List<T> data) {
        useList(data);
    }

    private void useList(List<T> list) {
        List<T> rows = list != null ? list : new ArrayList<T>();
        this.data = rows;
        this.items = rows;
        this.dataList = rows;
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    public List<T> getDataList() {
        return data;
    }

    /**
     * Shows this list from now on (the list itself, not a copy); null shows an empty one.
     */
    public void setData(List<T> data) {
        useList(data);
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    public void setDataList(List<T> dataList) {
        setData(dataList);
    }

    public void addData(List<? extends T> newData) {
        addAll(newData);
    }

    /**
     * Appends to the list; null adds nothing.
     */
    public void addAll(Collection<? extends T> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void clearData() {
        clear();
    }

    public void clearItems() {
        clear();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, data.get(position));
    }

    public void onBindViewHolder(VH holder, T item) {
        bindItem(holder, item);
    }

    public void bindItem(VH holder, T item) {
        onBindItem(holder, item);
    }

    public void onBindItem(VH holder, T item) {
        bindViewHolder(holder, item);
    }

    @SuppressWarnings("unchecked")
    public void bindViewHolder(VH holder, T item) {
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).bind(item);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        setOnItemClickListener(itemClickListener);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        setItemListener(itemClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener<? super T> onItemClickListener) {
        setItemListener(onItemClickListener);
    }

    private void setItemListener(OnItemClickListener<? super T> itemListener) {
        this.onItemClickListener = itemListener;
        this.onItemDataClickListener = itemListener;
        this.clickListener = itemListener;
        this.listener = itemListener;
    }
}
