/*
 * A pull-to-refresh layout whose view setup consists only of creating the classic header, which
 * runs once the superclass constructor returns.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alvivel.android.library.view.PtrClassicLayout;

public class PtrLayout extends PtrClassicLayout {
    public PtrLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The override narrows view setup to initHeader alone.
     */
    @Override
    protected void initViews() {
        initHeader();
    }
}
