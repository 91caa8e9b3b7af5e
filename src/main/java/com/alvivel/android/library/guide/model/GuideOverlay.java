/*
 * Builds one page for GuideController. A page has an optional full-page layout with its dismiss
 * ids, and a list of highlights, each made from a view and a shape. A highlight can also take a
 * config's drawer and guide view, or a model's guide views. The controller reads all of this
 * through the Page getters when it shows the page.
 */
package com.alvivel.android.library.guide.model;

import android.view.View;

import com.alvivel.android.library.guide.core.GuideController;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: an optional layout over the whole screen, the views whose click ends the
 * page, and the highlighted views.
 */
public class GuideOverlay implements GuideController.Page {

    private int layoutRes;
    private int[] dismissIds;
    private final List<HighLight> highLights = new ArrayList<>();

    /**
     * Each of the three factories returns a fresh page with no layout (layoutRes 0), null dismiss
     * ids and no highlights.
     */
    public static GuideOverlay create() {
        return new GuideOverlay();
    }

    public static GuideOverlay newInstance() {
        return new GuideOverlay();
    }

    public static GuideOverlay newBuilder() {
        return new GuideOverlay();
    }

    /**
     * Calling with no ids stores an empty array, so any tap on the page moves on; ids not found in
     * the layout are skipped.
     */
    public GuideOverlay setLayoutRes(int layoutRes, int... dismissIds) {
        this.layoutRes = layoutRes;
        this.dismissIds = dismissIds;
        return this;
    }

    public GuideOverlay addHighLight(View view) {
        return addHighLight(view, HighLight.Shape.RECTANGLE);
    }

    /**
     * A null shape becomes RECTANGLE in HighLight's constructor, and padding is 0.
     */
    public GuideOverlay addHighLight(View view, HighLight.Shape shape) {
        highLights.add(new HighLight(view, shape));
        return this;
    }

    public GuideOverlay addHighLight(View view, HighLight.Shape shape, GuideConfig config) {
        // A null config leaves the highlight with no drawer and no guide views.
        HighLight highLight = new HighLight(view, shape);
        if (config != null) {
            config.applyTo(highLight);
        }
        highLights.add(highLight);
        return this;
    }

    /**
     * Highlights the view with a rectangle and shows the model's guide views beside it.
     */
    public GuideOverlay setHighlight(View view, GuideModel model) {
        HighLight highLight = new HighLight(view, HighLight.Shape.RECTANGLE);
        if (model != null) {
            model.applyTo(highLight);
        }
        highLights.add(highLight);
        return this;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public int[] getDismissIds() {
        // Stays null until setLayoutRes is called, so the controller falls back to a tap anywhere.
        return dismissIds;
    }

    @Override
    public List<HighLight> getHighLights() {
        // Returns the live list, not a copy; GuideLayout keeps it to cut out the highlights.
        return highLights;
    }
}
