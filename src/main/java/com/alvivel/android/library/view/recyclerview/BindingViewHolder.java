package com.alvivel.android.library.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holder around a view binding; the binding's root is the item view.
 */
public class BindingViewHolder<T extends ViewBinding> extends RecyclerView.ViewHolder {

    protected final T binding;

    public BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
