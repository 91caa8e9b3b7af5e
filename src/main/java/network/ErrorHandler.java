package network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvivel.android.library.R;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.helper.BaseError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a failed request to the user on the page it belongs to.
 *
 * <ul>
 *   <li>A network failure (no HTTP response, e.g. an UnknownHostException) opens the network tip
 *   dialog, one at a time.</li>
 *   <li>An error the server describes shows the server's message.</li>
 *   <li>Anything else shows the unknown-error text.</li>
 * </ul>
 *
 * Texts go to a toast unless a {@link Callback} takes them. Without a live activity the error
 * falls back to {@link ApiError#handle()}.
 */
public final class ErrorHandler {

    /**
     * Lets a page place the error texts itself.
     */
    public interface Callback {

        /**
         * The server's message about what the user sent, shown next to the input.
         */
        void showTips(String tips);

        /**
         * A network or unknown error text.
         */
        void showToast(String message);
    }

    /**
     * Error dialogs currently showing; only touched on the main thread.
     */
    private static final List<Dialog> DIALOGS = new ArrayList<>();

    private ErrorHandler() {
    }

    public static void handle(Activity activity, BaseError error) {
        handle(activity, error, null);
    }

    /**
     * Safe to call from any thread: the texts are shown on the activity's UI thread.
     */
    public static void handle(final Activity activity, final BaseError error, final Callback callback) {
        if (error == null) {
            return;
        }
        final ApiError apiError = error instanceof ApiError ? (ApiError) error : null;
        if (activity == null || activity.isFinishing()) {
            if (apiError != null) {
                apiError.handle();
            }
            return;
        }
        activity.runOnUiThread(() -> show(activity, apiError, callback));
    }

    /**
     * A copy of the error dialogs showing now.
     */
    public static List<Dialog> getDialogs() {
        return new ArrayList<>(DIALOGS);
    }

    private static void show(Activity activity, ApiError error, Callback callback) {
        if (error != null && isNetworkFailure(error)) {
            if (callback != null) {
                callback.showToast(activity.getString(R.string.network_error_tip));
            } else {
                showNetworkDialog(activity);
            }
            return;
        }
        String message = error == null ? null : error.getErrorMessage();
        if (!TextUtils.isEmpty(message)) {
            if (callback != null) {
                callback.showTips(message);
            } else {
                toast(activity, message);
            }
            return;
        }
        String unknown = activity.getString(R.string.global_error_unknown);
        if (callback != null) {
            callback.showToast(unknown);
        } else {
            toast(activity, unknown);
        }
    }

    /**
     * The request never got a response: no status code and an I/O failure such as
     * UnknownHostException, ConnectException or SocketTimeoutException.
     */
    private static boolean isNetworkFailure(ApiError error) {
        return error.getStatusCode() == 0 && error.getThrowable() instanceof IOException;
    }

    private static void showNetworkDialog(Activity activity) {
        for (Iterator<Dialog> it = DIALOGS.iterator(); it.hasNext(); ) {
            Activity owner = it.next().getOwnerActivity();
            if (owner != null && owner.isDestroyed()) {
                it.remove();
            }
        }
        for (Dialog dialog : DIALOGS) {
            if (dialog.isShowing()) {
                return;
            }
        }
        final Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.network_dialog_tip_title)
                .setMessage(R.string.network_error_tip)
                .setPositiveButton(R.string.known, null)
                .create();
        dialog.setOwnerActivity(activity);
        dialog.setOnDismissListener(d -> DIALOGS.remove(dialog));
        DIALOGS.add(dialog);
        dialog.show();
    }

    private static void toast(Activity activity, String text) {
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
