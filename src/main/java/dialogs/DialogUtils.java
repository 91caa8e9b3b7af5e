package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Static builders for simple AlertDialogs. Nothing is shown for a null context or a finishing
 * activity. Dialogs with buttons are left only through a button, and every button closes its
 * dialog after running its listener; a null listener just closes it.
 */
public abstract class DialogUtils {

    /** A message with an OK button. */
    public static void showSimpleDialog(Context context, String title, String message) {
        show(context, title, message, null, null, null, null);
    }

    /** A message with an OK button. */
    public static void showAlert(Context context, String title, String message) {
        show(context, title, message, null, null, null, null);
    }

    /** A message with one button of the given text that only closes the dialog. */
    public static void showConfirmDialog(Context context, String title, String message, String buttonText) {
        show(context, title, message, buttonText, null, null, null);
    }

    /** A message with an OK button that runs the listener. */
    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener listener) {
        show(context, title, message, null, listener, null, null);
    }

    public static void showSingleButtonDialog(Context context, String title, String message, String buttonText,
                                              DialogInterface.OnClickListener listener) {
        show(context, title, message, buttonText, listener, null, null);
    }

    public static void showTwoButtonDialog(Context context, String title, String message,
                                           String positiveText, String negativeText,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        show(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static void showConfirmCancelDialog(Context context, String title, String message,
                                               String confirmText, String cancelText,
                                               DialogInterface.OnClickListener confirmListener,
                                               DialogInterface.OnClickListener cancelListener) {
        show(context, title, message, confirmText, confirmListener, cancelText, cancelListener);
    }

    /**
     * A null positive text becomes OK. The negative button is added only when negativeText is
     * given.
     */
    private static void show(Context context, String title, String message,
                             String positiveText, DialogInterface.OnClickListener positiveListener,
                             String negativeText, DialogInterface.OnClickListener negativeListener) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText != null ? positiveText : context.getString(android.R.string.ok),
                        positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }
}
