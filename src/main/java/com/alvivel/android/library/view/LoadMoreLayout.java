package com.alvivel.android.library.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh layout that also loads more when its content is pulled up at the bottom: the
 * classic header and load-more footer, with both pulls allowed unless the mode says otherwise.
 */
public class LoadMoreLayout extends PtrClassicFrameLayout {

    public LoadMoreLayout(Context context) {
        super(context);
    }

    public LoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ends the refresh or load-more under way, as refreshComplete does.
     */
    public void finishRefresh() {
        refreshComplete();
    }
}
