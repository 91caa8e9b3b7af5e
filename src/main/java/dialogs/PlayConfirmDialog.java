package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.alvivel.android.utils.NetworkUtil;
import com.anyang.android.student.R;

/**
 * Asks before a video plays over mobile data.
 */
public abstract class PlayConfirmDialog {

    public static boolean isConfirmRequired() {
        return NetworkUtil.isMobileNetwork();
    }

    public static void show(Activity activity, DialogInterface.OnClickListener confirmListener,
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
