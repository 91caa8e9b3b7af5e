package ui;

import android.view.View;

/**
 * The visibility, click-guard and keyboard helpers some pages use under this name. Each method
 * does what its namesake in ViewUtils does.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Disables the view for intervalMillis so repeated clicks in that window are dropped.
     */
    public static void preventRepeatClick(View view, int intervalMillis) {
        ViewUtils.preventRepeatClick(view, intervalMillis);
    }

    /**
     * VISIBLE; a null view is ignored.
     */
    public static void show(View view) {
        ViewUtils.show(view);
    }

    /**
     * GONE; a null view is ignored.
     */
    public static void hide(View view) {
        ViewUtils.hide(view);
    }

    public static void hideSoftInput(View view) {
        ViewUtils.hideSoftInput(view);
    }
}
