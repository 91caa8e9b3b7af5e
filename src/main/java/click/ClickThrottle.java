package click;

import android.view.View;

import ui.ViewUtils;

/**
 * Drops further clicks on a view for a while after one is taken.
 */
public abstract class ClickThrottle {

    public static void throttle(View view, int intervalMillis) {
        ViewUtils.preventRepeatClick(view, intervalMillis);
    }
}
