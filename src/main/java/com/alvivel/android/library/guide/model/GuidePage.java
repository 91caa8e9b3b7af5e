package com.alvivel.android.library.guide.model;

/**
 * A guide page; see {@link GuideOverlay}.
 */
public class GuidePage extends GuideOverlay {

    public static GuidePage newInstance() {
        return new GuidePage();
    }
}
