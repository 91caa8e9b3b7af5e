/*
 * On each touch, while its text can still scroll, the field asks its parent not to intercept the
 * gesture, lifts that request on up or cancel, and then handles the touch as usual.
 */
package com.alvivel.android.student.customtask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A multi-line text field inside a scrolling page: while its own text can scroll, it keeps the drag from the page.
 */
public class NestedEditText extends AppCompatEditText {

    public NestedEditText(Context context) {
        super(context);
    }

    public NestedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        if (canScroll && getParent() != null) {
            int action = event.getActionMasked();
            boolean released = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            // Down and move events pass true; up or cancel pass false, so the next gesture starts
            // with the parent free to scroll.
            getParent().requestDisallowInterceptTouchEvent(!released);
        }
        return super.onTouchEvent(event);
    }
}
