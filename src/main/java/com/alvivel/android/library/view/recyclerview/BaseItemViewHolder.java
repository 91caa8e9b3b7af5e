package com.alvivel.android.library.view.recyclerview;

import android.view.View;

/**
 * {@link BaseViewHolder} whose subclass must show the item in {@link #bindData}, where bind ends.
 */
public abstract class BaseItemViewHolder<T> extends BaseViewHolder<T> {

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public abstract void bindData(T data);
}
