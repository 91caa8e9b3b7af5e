package com.alvivel.android.library.guide.model;

import android.graphics.Canvas;
import android.graphics.RectF;

import guide.view.GuideViewBuilder;

/**
 * How one highlight looks: an extra drawing over its cut-out area and the guide view beside it.
 */
public class GuideConfig {

    /**
     * Draws over a highlight's area, given in the coordinates of the guide layer.
     */
    public interface Drawer {
        void draw(Canvas canvas, RectF rectF);
    }

    private final Drawer drawer;
    private final GuideViewBuilder viewBuilder;

    private GuideConfig(Drawer drawer, GuideViewBuilder viewBuilder) {
        this.drawer = drawer;
        this.viewBuilder = viewBuilder;
    }

    public Drawer getDrawer() {
        return drawer;
    }

    public GuideViewBuilder getViewBuilder() {
        return viewBuilder;
    }

    /**
     * Sets the drawer and adds the guide view to the highlight.
     */
    public void applyTo(HighLight highLight) {
        highLight.drawer = drawer;
        if (viewBuilder != null) {
            highLight.addViewBuilder(viewBuilder);
        }
    }

    public static class Builder {

        private Drawer drawer;
        private GuideViewBuilder viewBuilder;

        public Builder setDrawer(Drawer drawer) {
            this.drawer = drawer;
            return this;
        }

        public Builder setViewBuilder(GuideViewBuilder viewBuilder) {
            this.viewBuilder = viewBuilder;
            return this;
        }

        public GuideConfig build() {
            return new GuideConfig(drawer, viewBuilder);
        }
    }
}
