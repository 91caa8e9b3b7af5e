/*
 * Collects guide view builders through a Builder, which skips nulls, and freezes them into an
 * unmodifiable copy when built. applyTo later hands each builder to a highlight, and
 * GuideController inflates them beside that highlight.
 */
package com.alvivel.android.library.guide.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import guide.view.GuideViewBuilder;

/**
 * The guide views shown around one highlight.
 */
public class GuideModel {

    private final List<GuideViewBuilder> viewBuilders;

    private GuideModel(List<GuideViewBuilder> viewBuilders) {
        // The copy keeps later addView calls on the same Builder from changing a model that is
        // already built.
        this.viewBuilders = Collections.unmodifiableList(new ArrayList<>(viewBuilders));
    }

    public List<GuideViewBuilder> getViewBuilders() {
        return viewBuilders;
    }

    /**
     * Adds this model's guide views to the highlight.
     */
    public void applyTo(HighLight highLight) {
        // addViewBuilder points each builder at this highlight, so a model applied to two
        // highlights leaves its builders pointing at the last one.
        for (GuideViewBuilder builder : viewBuilders) {
            highLight.addViewBuilder(builder);
        }
    }

    public static class Builder {

        private final List<GuideViewBuilder> viewBuilders = new ArrayList<>();

        public Builder addView(GuideViewBuilder builder) {
            if (builder != null) {
                viewBuilders.add(builder);
            }
            return this;
        }

        public GuideModel build() {
            return new GuideModel(viewBuilders);
        }
    }
}
