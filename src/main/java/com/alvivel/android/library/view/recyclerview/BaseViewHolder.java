package com.alvivel.android.library.view.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that binds one item of type T.
 *
 * <p>Holders name the bind step differently, so it has four names that form a chain: bind passes
 * to bindData, bindData to onBind and onBind to bindItem. A subclass overrides whichever name it
 * likes; callers (and {@link BaseRecyclerAdapter}) start at bind, so the override is always
 * reached.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T data) {
        bindData(data);
    }

    public void bindData(T data) {
        onBind(data);
    }

    public void onBind(T data) {
        bindItem(data);
    }

    /**
     * The end of the chain: shows nothing of the item unless a subclass overrides a step.
     */
    public void bindItem(T data) {
    }
}
