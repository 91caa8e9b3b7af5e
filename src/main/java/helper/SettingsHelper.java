package helper;

import android.app.Activity;
import android.widget.Toast;

/**
 * Sends the user to this app's system settings page with a short explanation.
 */
public abstract class SettingsHelper {

    /**
     * Shows messageRes (and titleRes before it, when not 0) as a toast, then opens the settings
     * page for a result under requestCode.
     */
    public static void openSettings(Activity activity, int messageRes, int titleRes, int requestCode) {
        if (activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (titleRes != 0) {
            text.append(activity.getString(titleRes)).append(": ");
        }
        if (messageRes != 0) {
            text.append(activity.getString(messageRes));
        }
        if (text.length() > 0) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
        PermissionSettings.open(activity, requestCode);
    }
}
