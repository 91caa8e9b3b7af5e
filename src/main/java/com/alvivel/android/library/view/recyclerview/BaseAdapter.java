package com.alvivel.android.library.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * {@link BaseRecyclerAdapter} for adapters that create their own holders and bind items in
 * bindViewHolder.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, VH> {

    public BaseAdapter() {
        super();
    }

    public BaseAdapter(List<T> data) {
        super(data);
    }
}
