package com.alvivel.android.library.view.recyclerview;

/**
 * A padding of the given size between consecutive rows of a vertical list, none before the first.
 */
public class PaddingItemDecoration extends SpaceItemDecoration {

    public PaddingItemDecoration(int padding) {
        super(padding);
    }
}
