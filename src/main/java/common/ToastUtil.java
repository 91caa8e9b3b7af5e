package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivel.android.student.App;
import com.anyang.android.student.R;

/**
 * Shows short messages as toasts on the application context. It may be called from any thread:
 * the toast is always shown on the main thread. A new message replaces the one still on screen
 * instead of queueing behind it. Null or empty messages show nothing.
 */
public abstract class ToastUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** The toast shown last, cancelled when the next one is shown. Only touched on the main thread. */
    private static Toast currentToast;

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showToast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showHint(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showInfo(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showNotice(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showSuccessToast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showWarning(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showError(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * Builds, without showing it, a short toast whose view is a single TextView with the id
     * toast_text. Callers keep the toast, set new text on that view and call show() again.
     */
    public static Toast createTextToast(CharSequence text) {
        Context context = App.getAppContext();
        TextView textView = new TextView(context);
        textView.setId(R.id.toast_text);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(0xCC000000);
        int horizontal = dp(context, 16);
        int vertical = dp(context, 10);
        textView.setPadding(horizontal, vertical, horizontal, vertical);

        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    /** Same as {@link #createTextToast(CharSequence)}. */
    public static Toast createToast(CharSequence text) {
        return createTextToast(text);
    }

    private static void show(final String message, final int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMainThread(message, duration);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showOnMainThread(message, duration);
                }
            });
        }
    }

    private static void showOnMainThread(String message, int duration) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(App.getAppContext(), message, duration);
        currentToast.show();
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
