package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivel.android.utils.view.ProgressHUD;
import com.anyang.android.student.R;

import common.ToastUtil;

/**
 * Static helpers for the app's plain dialogs, its loading HUD and short toasts. Every AlertDialog
 * and date picker uses the theme from {@link #getDialogTheme()}.
 * <p>
 * Dialogs are shown only for a live context: nothing happens for a null context or a finishing
 * activity. A dialog with buttons can only be left through a button; a list dialog can also be
 * cancelled with back. Buttons always close their dialog, after running the listener if one was
 * given. With two buttons the first text and listener go to the left button, the second to the
 * right one.
 */
public abstract class DatePickerStyles {

    public static int getDialogTheme() {
        return R.style.Theme_Light_Dialog_Alert;
    }

    // ---- toasts ----

    public static void show(String message) {
        ToastUtil.show(message);
    }

    public static void showToast(String message) {
        ToastUtil.showToast(message);
    }

    public static void showError(String message) {
        ToastUtil.showError(message);
    }

    /** Shows the message as a toast on the activity itself, unless it is null or finishing. */
    public static void showInActivity(Activity activity, String message) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    // ---- one-button dialogs ----

    /** A message with an OK button that only closes it. */
    public static void showMessageDialog(Context context, String title, String message) {
        showOneButton(context, title, message, null, null);
    }

    public static void showMessageDialog(Context context, String title, String message,
                                         String buttonText, DialogInterface.OnClickListener listener) {
        showOneButton(context, title, message, buttonText, listener);
    }

    public static void showMessage(Context context, String title, String message) {
        showOneButton(context, title, message, null, null);
    }

    public static void showTip(Context context, String title, String message) {
        showOneButton(context, title, message, null, null);
    }

    public static void showTipDialog(Context context, String title, String message,
                                     String buttonText, DialogInterface.OnClickListener listener) {
        showOneButton(context, title, message, buttonText, listener);
    }

    /** An alert the user has to acknowledge with the given button, which only closes it. */
    public static void showAlert(Context context, String title, String message, String buttonText) {
        showOneButton(context, title, message, buttonText, null);
    }

    public static void showAlertDialog(Context context, String title, String message,
                                       String buttonText, DialogInterface.OnClickListener listener) {
        showOneButton(context, title, message, buttonText, listener);
    }

    /** A message with an OK button that runs the listener. */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener listener) {
        showOneButton(context, title, message, null, listener);
    }

    public static void showDialogWithButton(Context context, String title, String message,
                                            String buttonText, DialogInterface.OnClickListener listener) {
        showOneButton(context, title, message, buttonText, listener);
    }

    /** A message with an OK button that runs the listener. */
    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener listener) {
        showOneButton(context, title, message, null, listener);
    }

    // ---- two-button dialogs ----

    public static void showConfirmDialog(Context context, String title, String message,
                                         String leftText, String rightText,
                                         DialogInterface.OnClickListener leftListener,
                                         DialogInterface.OnClickListener rightListener) {
        showTwoButtons(context, title, message, leftText, rightText, leftListener, rightListener);
    }

    public static void showTwoButtonDialog(Context context, String title, String message,
                                           String leftText, String rightText,
                                           DialogInterface.OnClickListener leftListener,
                                           DialogInterface.OnClickListener rightListener) {
        showTwoButtons(context, title, message, leftText, rightText, leftListener, rightListener);
    }

    // ---- list dialog ----

    /** Tapping an item runs the listener with the item's index as "which" and closes the dialog. */
    public static void showListDialog(Context context, String title, String[] items,
                                      DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context, getDialogTheme())
                .setTitle(title)
                .setItems(items, listener)
                .setCancelable(true)
                .show();
    }

    // ---- loading HUD ----

    /**
     * Builds, without showing it, a loading HUD: the animation drawable (started when it is
     * animatable) or, without one, a spinning progress bar, above the message. The message view is
     * hidden while the message is empty. style is the HUD's theme, 0 for the default dialog theme.
     */
    public static ProgressHUD createLoadingDialog(Context context, String message, boolean indeterminate,
                                                  int style, boolean cancelable,
                                                  DialogInterface.OnCancelListener cancelListener,
                                                  Drawable animation) {
        ProgressHUD dialog = new ProgressHUD(context, style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        if (animation != null) {
            ImageView image = new ImageView(context);
            image.setId(R.id.global_loading_image);
            image.setImageDrawable(animation);
            content.addView(image);
            if (animation instanceof Animatable) {
                ((Animatable) animation).start();
            }
        } else {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(indeterminate);
            content.addView(progressBar);
        }

        TextView messageView = new TextView(context);
        messageView.setId(R.id.global_loading_message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        content.addView(messageView);

        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    private static void showOneButton(Context context, String title, String message, String buttonText,
                                      DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context, getDialogTheme())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText != null ? buttonText : context.getString(android.R.string.ok), listener)
                .setCancelable(false)
                .show();
    }

    /** AlertDialog puts the negative button left of the positive one. */
    private static void showTwoButtons(Context context, String title, String message,
                                       String leftText, String rightText,
                                       DialogInterface.OnClickListener leftListener,
                                       DialogInterface.OnClickListener rightListener) {
        if (!canShow(context)) {
            return;
        }
        new AlertDialog.Builder(context, getDialogTheme())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener)
                .setCancelable(false)
                .show();
    }

    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
