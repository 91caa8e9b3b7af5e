package loading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alvivel.android.library.dialog.LoadingDialog;
import com.alvivel.android.utils.view.ProgressHUD;

/**
 * Holds the app-wide loading dialog, so code without a page at hand can take it down.
 */
public final class LoadingHelper {

    private static ProgressHUD dialog;

    private LoadingHelper() {
    }

    public static synchronized void show(Context context, String message) {
        dismiss();
        dialog = LoadingDialog.create(context, message, false, null);
        dialog.show();
    }

    public static void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(LoadingHelper::dismiss);
            return;
        }
        synchronized (LoadingHelper.class) {
            ProgressHUD current = dialog;
            dialog = null;
            if (current != null && current.isShowing()) {
                try {
                    current.dismiss();
                } catch (IllegalArgumentException e) {
                    // the window it belonged to is already gone
                }
            }
        }
    }
}
