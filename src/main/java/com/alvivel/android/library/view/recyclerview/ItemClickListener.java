package com.alvivel.android.library.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives a click on a list row as the row's adapter position.
 *
 * <p>It is also an {@link OnItemClickListener}, so an adapter that reports clicks with the item
 * can be given one: such a click arrives here with the holder's adapter position.
 */
public interface ItemClickListener extends OnItemClickListener<Object> {

    void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

    @Override
    default void onItemClick(View view, RecyclerView.ViewHolder holder, Object item) {
        onItemClick(view, holder, holder.getAdapterPosition());
    }
}
