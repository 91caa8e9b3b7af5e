package com.alvivel.android.library.update;

import android.app.Activity;
import android.content.Context;

/**
 * Tells the user that what they opened needs a newer app version.
 */
public abstract class UpdateHelper {

    public static void promptUpdate(Context context) {
        Activity activity = UpdateChecker.findActivity(context);
        if (activity != null) {
            AppUpdater.promptUpdate(activity);
        }
    }

    public static void showUpdateDialog(Activity activity) {
        AppUpdater.promptUpdate(activity);
    }
}
