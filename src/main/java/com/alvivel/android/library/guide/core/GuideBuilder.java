package com.alvivel.android.library.guide.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the pages of a guide for an activity and shows them with a {@link GuideController}.
 * The guide covers the activity's window unless another FrameLayout root is set; a key (also
 * called label) makes the guide show only once.
 */
public class GuideBuilder {

    private final Activity activity;
    private final List<GuideController.Page> pages = new ArrayList<>();
    private String key;
    private ViewGroup rootView;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder setKey(String key) {
        this.key = key;
        return this;
    }

    public GuideBuilder setLabel(String label) {
        return setKey(label);
    }

    /**
     * The FrameLayout the guide is added to; any other view leaves the window's decor view.
     */
    public GuideBuilder setRootView(View view) {
        if (view instanceof FrameLayout) {
            this.rootView = (ViewGroup) view;
        }
        return this;
    }

    public GuideBuilder addPage(GuideController.Page page) {
        if (page != null) {
            pages.add(page);
        }
        return this;
    }

    public GuideBuilder addOverlay(GuideController.Page page) {
        return addPage(page);
    }

    public GuideBuilder addGuidePage(GuideController.Page page) {
        return addPage(page);
    }

    /**
     * Shows the guide and returns its controller; nothing is shown for a finishing activity.
     */
    public GuideController show() {
        ViewGroup root = rootView != null ? rootView : (ViewGroup) activity.getWindow().getDecorView();
        GuideController controller = new GuideController(root, key, pages);
        if (!activity.isFinishing()) {
            controller.show();
        }
        return controller;
    }
}
