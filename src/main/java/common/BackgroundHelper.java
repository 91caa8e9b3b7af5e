package common;

import android.view.View;

import ui.ViewUtils;

/**
 * Sets a drawable resource as a view's background while keeping the view's own padding.
 */
public final class BackgroundHelper {

    private BackgroundHelper() {
    }

    public static void setBackground(View view, int drawableRes) {
        ViewUtils.setBackground(view, drawableRes);
    }
}
