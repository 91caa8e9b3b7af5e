package common;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a string resource as a toast on the given context. Nothing is shown for a null context.
 */
public abstract class ToastHelper {

    /** A gravity of -1 keeps the system's default toast position. */
    private static final int DEFAULT_GRAVITY = -1;

    public static void show(Context context, int textResId) {
        showToast(context, textResId, Toast.LENGTH_SHORT, DEFAULT_GRAVITY);
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @param gravity  a {@link android.view.Gravity} value, or -1 for the default position
     */
    public static void showToast(Context context, int textResId, int duration, int gravity) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), textResId, duration);
        if (gravity != DEFAULT_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
