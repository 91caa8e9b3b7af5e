package com.alvivel.android.library.update;

import android.app.Activity;

/**
 * Update dialogs for content this app version cannot open.
 */
public abstract class UpdateUtils {

    public static void showUpdateDialog(Activity activity) {
        AppUpdater.promptUpdate(activity);
    }

    public static void showUpdateDialog(Activity activity, String message) {
        AppUpdater.promptUpdate(activity, message);
    }
}
