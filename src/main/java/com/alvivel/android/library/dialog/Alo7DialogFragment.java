/*
 * Builds a dialog whose layout id lives in the fragment arguments and whose views a DialogCallback
 * binds. Callers chain create, setLayoutId or setLayoutRes, setCallback and show. The callback is
 * held only in a field, so a fragment the system recreates from saved state starts without one and
 * closes itself in onCreate.
 */
package com.alvivel.android.library.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import viewholder.DialogViewHolder;

/**
 * A dialog showing a layout whose views a {@link DialogCallback} binds.
 */
public class Alo7DialogFragment extends BaseDialogFragment {

    private static final String ARG_LAYOUT_ID = "layout_id";

    private DialogCallback callback;

    /**
     * Starts with an empty arguments bundle so setLayoutId has one to write into.
     */
    public static Alo7DialogFragment create() {
        Alo7DialogFragment fragment = new Alo7DialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The id goes into the arguments rather than a field, so it is still there when the fragment
     * is recreated.
     */
    public Alo7DialogFragment setLayoutId(int layoutId) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putInt(ARG_LAYOUT_ID, layoutId);
        return this;
    }

    public Alo7DialogFragment setLayoutRes(int layoutRes) {
        return setLayoutId(layoutRes);
    }

    public Alo7DialogFragment setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public int getLayoutId() {
        // Gives 0 when no layout was set; BaseDialogFragment inflates whatever id this returns.
        return getArguments() == null ? 0 : getArguments().getInt(ARG_LAYOUT_ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the callback field is null, so nothing would bind the views; the dialog
        // is dismissed instead of being shown unbound.
        if (savedInstanceState != null && callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialogFragment dialogFragment) {
        // The callback binds first, then super calls onViewBound, so a subclass's onViewBound sees
        // views the callback has already set up.
        if (callback != null) {
            callback.bindView(holder, dialogFragment);
        }
        super.bindView(holder, dialogFragment);
    }

    public Alo7DialogFragment show(FragmentManager fragmentManager) {
        showDialog(fragmentManager);
        return this;
    }
}
