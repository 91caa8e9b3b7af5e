package common;

import android.app.Activity;
import android.content.DialogInterface;

import com.alvivel.android.utils.NetworkUtil;

/**
 * Asks once per app run before audio is played over mobile data.
 */
public abstract class PlayNetworkGuard {

    private static volatile boolean mobileDataAllowed;

    /**
     * True on mobile data until the user has agreed to play over it.
     */
    public static boolean needsConfirm() {
        return !mobileDataAllowed && NetworkUtil.isMobileNetwork();
    }

    /**
     * Shows the mobile data prompt; confirming remembers the choice and then runs onConfirm.
     */
    public static void showConfirmDialog(Activity activity, final DialogInterface.OnClickListener onConfirm) {
        NetworkUtil.showMobileDataDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mobileDataAllowed = true;
                if (onConfirm != null) {
                    onConfirm.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
