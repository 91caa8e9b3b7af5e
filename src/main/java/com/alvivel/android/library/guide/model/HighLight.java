package com.alvivel.android.library.guide.model;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import guide.view.GuideViewBuilder;

/**
 * One area of the screen left uncovered by a guide overlay: a view, the shape of the hole cut
 * around it and the guide views laid out beside it.
 */
public class HighLight {

    public enum Shape {
        CIRCLE, OVAL, RECTANGLE, ROUND_RECTANGLE
    }

    private final View view;
    private final Shape shape;
    private final int padding;
    private final List<GuideViewBuilder> viewBuilders = new ArrayList<>();
    public GuideConfig.Drawer drawer;

    public HighLight(View view, Shape shape) {
        this(view, shape, 0);
    }

    public HighLight(View view, Shape shape, int padding) {
        this.view = view;
        this.shape = shape == null ? Shape.RECTANGLE : shape;
        this.padding = padding;
    }

    public View getView() {
        return view;
    }

    public Shape getShape() {
        return shape;
    }

    public void addViewBuilder(GuideViewBuilder builder) {
        builder.highLight = this;
        viewBuilders.add(builder);
    }

    public List<GuideViewBuilder> getViewBuilders() {
        return viewBuilders;
    }

    /**
     * The view's area, grown by the padding, in the coordinates of parent.
     */
    public RectF getBounds(ViewGroup parent) {
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        parent.getLocationOnScreen(parentLocation);
        float left = viewLocation[0] - parentLocation[0] - padding;
        float top = viewLocation[1] - parentLocation[1] - padding;
        return new RectF(left, top, left + view.getWidth() + 2 * padding, top + view.getHeight() + 2 * padding);
    }

    /**
     * The radius a circle around the bounds needs to cover them.
     */
    public float getRadius(ViewGroup parent) {
        RectF bounds = getBounds(parent);
        return (float) Math.hypot(bounds.width(), bounds.height()) / 2f;
    }
}
