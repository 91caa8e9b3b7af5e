package statusbar;

import android.app.Activity;

import androidx.core.graphics.ColorUtils;

/**
 * Tints the status bar of a page. setColor paints it; setCalculate then picks the icon tone from
 * the painted colour: dark icons on a light colour, light icons on a dark one.
 */
public final class StatusBarTint {

    private StatusBarTint() {
    }

    /**
     * color is a colour value, not a resource id.
     */
    public static void setColor(Activity activity, int color) {
        StatusBarUtils.setStatusBarColor(activity, color);
    }

    /**
     * With calculate set, the icon tone follows the status bar's current colour; otherwise the
     * tone is left as it is.
     */
    public static void setCalculate(Activity activity, boolean calculate) {
        if (activity == null || !calculate) {
            return;
        }
        int color = activity.getWindow().getStatusBarColor();
        StatusBarUtils.setStatusBarDark(activity, ColorUtils.calculateLuminance(color) > 0.5);
    }
}
