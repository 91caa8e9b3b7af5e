package common;

import android.view.View;

/**
 * Guards a clicked view against repeated taps: it stays disabled for a short interval.
 */
public abstract class ViewClickHelper {

    private static final long CLICK_INTERVAL_MILLIS = 800;

    public static void onViewClick(final View view) {
        if (view == null || !view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, CLICK_INTERVAL_MILLIS);
    }
}
