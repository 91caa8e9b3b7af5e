package com.alvivel.android.library.dialog;

import holder.ViewFinder;
import viewholder.DialogViewHolder;

/**
 * Binds the views of an {@link Alo7DialogFragment} once its layout is inflated. Subclasses
 * override either bindView form.
 */
public abstract class DialogCallback {

    protected void bindView(DialogViewHolder holder, BaseDialogFragment dialog) {
        bindView(new ViewFinder(holder), dialog);
    }

    protected void bindView(ViewFinder finder, BaseDialogFragment dialog) {
    }
}
