/*
 * Gates both scroll directions on one flag, which RecyclerView reads before it scrolls, while the
 * layout itself is unchanged.
 */
package com.alvivel.android.library.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager whose scrolling can be switched off, e.g. while a recording runs.
 */
public class Alo7LinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public Alo7LinearLayoutManager(Context context) {
        super(context);
    }

    public Alo7LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag only narrows what super allows: a vertical list never scrolls horizontally,
        // whatever the flag says.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
