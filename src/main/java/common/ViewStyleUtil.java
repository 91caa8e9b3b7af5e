package common;

import android.view.View;

import ui.ViewUtils;

/**
 * Small helpers for restyling views in code.
 */
public abstract class ViewStyleUtil {

    /**
     * Replaces the background with a drawable resource and keeps the view's padding. A null view
     * is ignored.
     */
    public static void setBackgroundRes(View view, int drawableRes) {
        ViewUtils.setBackground(view, drawableRes);
    }
}
