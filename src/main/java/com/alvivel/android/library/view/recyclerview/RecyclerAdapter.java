package com.alvivel.android.library.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose row clicks are reported with the clicked item.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract void setOnItemClickListener(OnItemClickListener<? super T> listener);

    public void setItemClickListener(OnItemClickListener<? super T> listener) {
        setOnItemClickListener(listener);
    }
}
