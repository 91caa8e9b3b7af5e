package com.alvivel.android.library.view.recyclerview;

/**
 * A gap of the given size between consecutive rows of a vertical list, none before the first.
 */
public class GapItemDecoration extends SpaceItemDecoration {

    public GapItemDecoration(int gap) {
        super(gap);
    }
}
