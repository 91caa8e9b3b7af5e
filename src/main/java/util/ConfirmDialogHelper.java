package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alvivel.android.utils.NetworkUtil;
import com.alvivel.android.utils.R;

/**
 * Asks before video material is downloaded over mobile data. Agreeing is remembered until the app
 * process ends.
 */
public abstract class ConfirmDialogHelper {

    private static volatile boolean mobileDataAllowed;

    public static boolean shouldConfirm() {
        return !mobileDataAllowed && NetworkUtil.isMobileNetwork();
    }

    /**
     * The dialog cannot be dismissed without a choice: onConfirm runs after the user agrees,
     * onCancel after the user declines.
     */
    public static void showConfirmDialog(Activity activity, final DialogInterface.OnClickListener onConfirm,
                                         final DialogInterface.OnClickListener onCancel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.network_dialog_tip_title)
                .setMessage(R.string.network_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mobileDataAllowed = true;
                        if (onConfirm != null) {
                            onConfirm.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, onCancel)
                .show();
    }
}
