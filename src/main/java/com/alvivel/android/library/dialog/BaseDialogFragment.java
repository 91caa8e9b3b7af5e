/*
 * Inflates getLayoutId() as the dialog content with no title bar, wraps the view in a
 * DialogViewHolder and passes it through bindView to onViewBound. Window options are stored in
 * fields and pushed to the window by applyWindowSettings. Each setter calls it, but it does
 * nothing until the dialog exists, so onStart calls it again to apply options set before showing.
 * showDialog adds the fragment even after the manager's state is saved.
 */
package com.alvivel.android.library.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.trello.rxlifecycle3.components.support.RxAppCompatDialogFragment;

import viewholder.DialogViewHolder;

/**
 * Dialog fragment whose content comes from {@link #getLayoutId()}; once inflated the views go to
 * bindView, then onViewBound. Width (in dp), dim amount and outside-touch cancelling are applied
 * to the window whenever it is shown.
 */
public abstract class BaseDialogFragment extends RxAppCompatDialogFragment {

    private int dialogWidthDp;
    /**
     * A negative value leaves the theme's dim amount alone; only 0 or more is written to the
     * window.
     */
    private float dimAmount = -1f;
    private boolean canceledOnTouchOutside = true;
    private boolean fullScreen;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature has to be requested before content is added, which is why this runs
            // here, before the inflated view becomes the dialog content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(new DialogViewHolder(view), this);
    }

    public void bindView(DialogViewHolder holder, BaseDialogFragment dialogFragment) {
        onViewBound(holder, dialogFragment);
    }

    public void onViewBound(DialogViewHolder holder, BaseDialogFragment dialogFragment) {
    }

    /**
     * Setters called before the dialog exists only store their values, so the window is configured
     * here once it does exist.
     */
    @Override
    public void onStart() {
        super.onStart();
        applyWindowSettings();
    }

    public void setDialogWidth(int widthDp) {
        this.dialogWidthDp = widthDp;
        applyWindowSettings();
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        applyWindowSettings();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        applyWindowSettings();
    }

    public BaseDialogFragment setCancelOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BaseDialogFragment setFullScreen() {
        this.fullScreen = true;
        applyWindowSettings();
        return this;
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Calling show() after the state is saved would throw. The transaction is therefore
        // committed allowing state loss, and the add may be lost if the activity is later
        // restored. Both paths tag the fragment with its simple class name.
        if (fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            show(fragmentManager, getClass().getSimpleName());
        }
    }

    private void applyWindowSettings() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Converts dp to pixels: 300 dp on a display of density 2.0 gives 600 px. Zero or a
        // negative width keeps the layout's own width.
        if (dialogWidthDp > 0) {
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dialogWidthDp,
                    getResources().getDisplayMetrics());
        }
        // Checked after the dp width so full screen overrides it.
        if (fullScreen) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (dimAmount >= 0f) {
            params.dimAmount = dimAmount;
            // The dim amount shows only while FLAG_DIM_BEHIND is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }
}
