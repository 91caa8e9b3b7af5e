/*
 * Static factory for a progress HUD built by DatePickerStyles.createLoadingDialog; the caller
 * decides when to show it.
 */
package com.alvivel.android.library.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.alvivel.android.utils.view.ProgressHUD;

import ui.DatePickerStyles;

/**
 * Builds, without showing it, the app's loading HUD: a spinner above an optional message.
 */
public final class LoadingDialog {

    private LoadingDialog() {
    }

    public static ProgressHUD create(Context context, String message, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        // Only message, cancelable and cancelListener come from the caller; the other arguments
        // are fixed here.
        return DatePickerStyles.createLoadingDialog(context, message, true, 0, cancelable, cancelListener, null);
    }

    /**
     * Same as create.
     */
    public static ProgressHUD c(Context context, String message, boolean cancelable,
                                DialogInterface.OnCancelListener cancelListener) {
        return create(context, message, cancelable, cancelListener);
    }
}
