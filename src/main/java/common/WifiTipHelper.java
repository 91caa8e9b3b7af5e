package common;

import android.app.Activity;
import android.content.DialogInterface;

import com.alvivel.android.utils.NetworkUtil;
import com.anyang.android.student.R;

import dialogs.DialogUtils;

/**
 * Warns before something heavy, such as a live lesson, runs over mobile data.
 */
public abstract class WifiTipHelper {

    /**
     * True when the active connection is mobile data.
     */
    public static boolean isMobileNetwork() {
        return NetworkUtil.isMobileNetwork();
    }

    /**
     * Asks whether to go on without Wi-Fi. The listeners get the confirm and the cancel button;
     * nothing is shown for a missing or finishing activity.
     */
    public static void showWifiDialog(Activity activity,
                                      DialogInterface.OnClickListener confirmListener,
                                      DialogInterface.OnClickListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showTwoButtonDialog(activity,
                activity.getString(R.string.network_dialog_tip_title),
                activity.getString(R.string.tips_not_wifi),
                activity.getString(R.string.tips_not_wifi_confirm),
                activity.getString(R.string.tips_not_wifi_cancel),
                confirmListener, cancelListener);
    }
}
