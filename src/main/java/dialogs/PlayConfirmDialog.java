/*
 * Delegates to WifiTipHelper. Callers check isConfirmRequired(), and when it returns true they
 * call show() with their confirm and cancel listeners, which are passed through as given.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import common.WifiTipHelper;

/**
 * Asks before a video plays over mobile data.
 */
public abstract class PlayConfirmDialog {

    public static boolean isConfirmRequired() {
        return WifiTipHelper.isMobileNetwork();
    }

    public static void show(Activity activity, DialogInterface.OnClickListener confirmListener,
                            DialogInterface.OnClickListener cancelListener) {
        WifiTipHelper.showWifiDialog(activity, confirmListener, cancelListener);
    }
}
