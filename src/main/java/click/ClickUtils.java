/*
 * Hands the view and interval to ViewUtils.preventRepeatClick, the same call
 * ClickThrottle.throttle makes.
 */
package click;

import android.view.View;

import ui.ViewUtils;

/**
 * Click helpers for views.
 */
public abstract class ClickUtils {

    public static void disableTemporarily(View view, int intervalMillis) {
        ViewUtils.preventRepeatClick(view, intervalMillis);
    }
}
