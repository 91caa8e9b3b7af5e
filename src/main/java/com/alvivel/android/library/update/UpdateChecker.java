package com.alvivel.android.library.update;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Checks for a newer app version: quietly on page start, with feedback when the user asks.
 */
public abstract class UpdateChecker {

    /**
     * A check the user asked for.
     */
    public static void check(Context context) {
        Activity activity = findActivity(context);
        if (activity != null) {
            AppUpdater.checkUpdate(activity, true);
        }
    }

    public static void checkUpdate(Activity activity) {
        AppUpdater.checkUpdate(activity);
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
