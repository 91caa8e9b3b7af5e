/*
 * Wraps a focusable PopupWindow dropped under the anchor; the popup's own dismiss callback
 * forwards to the listener set here, so every way of closing reaches it.
 */
package com.alvivel.android.library.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu shown as a popup right under its anchor, full width, closed by a tap outside, Back or
 * {@link #hide()}.
 */
public class DropDownPopup {

    /**
     * Told whenever the popup closes, whatever closed it.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private final View anchor;
    private final PopupWindow window;
    private DismissListener dismissListener;

    public DropDownPopup(View content, View anchor) {
        this.anchor = anchor;
        // Focusable, so Back and key events go to the popup while it is open.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener is read at dismiss time, so one set after construction still applies.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        // A null window token means the anchor is not in a window, where showing would throw; a
        // second show while open is ignored.
        if (window.isShowing() || anchor.getWindowToken() == null) {
            return;
        }
        window.showAsDropDown(anchor);
    }

    public void hide() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
