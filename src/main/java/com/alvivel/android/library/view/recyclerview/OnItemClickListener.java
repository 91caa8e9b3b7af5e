package com.alvivel.android.library.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives a click on a list row together with the item the row shows.
 *
 * <p>Adapters report the click under one of three names; onItemDataClick and onDataItemClick both
 * end in onItemClick, so a listener implements only that one.
 */
public interface OnItemClickListener<T> {

    void onItemClick(View view, RecyclerView.ViewHolder holder, T item);

    default void onItemDataClick(View view, RecyclerView.ViewHolder holder, T item) {
        onItemClick(view, holder, item);
    }

    default void onDataItemClick(View view, RecyclerView.ViewHolder holder, T item) {
        onItemClick(view, holder, item);
    }
}
