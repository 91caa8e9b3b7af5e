package com.alvivel.android.library.view.recyclerview;

import androidx.viewbinding.ViewBinding;

/**
 * {@link BindingViewHolder} for holders built from an inflated row: the binding's root is the
 * item view.
 */
public class BaseBindingViewHolder<B extends ViewBinding> extends BindingViewHolder<B> {

    public BaseBindingViewHolder(B binding) {
        super(binding);
    }

    public B getBinding() {
        return binding;
    }
}
