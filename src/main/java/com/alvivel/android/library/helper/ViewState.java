package com.alvivel.android.library.helper;

/**
 * What a page's content area shows.
 */
public enum ViewState {
    LOADING, CONTENT, EMPTY, ERROR
}
