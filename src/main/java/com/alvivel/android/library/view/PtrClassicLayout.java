package com.alvivel.android.library.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh layout with the classic header (arrow, status text and last-update time).
 *
 * <p>The constructor calls {@link #initViews()}, which sets up the header; a subclass that
 * overrides it and calls it again from its own constructor gets the header once only.
 */
public class PtrClassicLayout extends PtrFrameLayout {

    private PtrClassicDefaultHeader classicHeader;

    public PtrClassicLayout(Context context) {
        this(context, null);
    }

    public PtrClassicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        initHeader();
    }

    /**
     * Ends the refresh under way, as refreshComplete does.
     */
    public void finishRefresh() {
        refreshComplete();
    }

    /**
     * Adds the classic header, which also follows the pull as a UI handler. Does nothing once the
     * header is in place.
     */
    protected void initHeader() {
        if (classicHeader != null) {
            return;
        }
        classicHeader = new PtrClassicDefaultHeader(getContext());
        setHeaderView(classicHeader);
        addPtrUIHandler(classicHeader);
    }
}
