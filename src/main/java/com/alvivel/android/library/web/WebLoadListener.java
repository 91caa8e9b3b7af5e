package com.alvivel.android.library.web;

/**
 * Receives the outcome of a page load; the view is the web view that loaded the page.
 */
public interface WebLoadListener {

    void onPageError(Object view, int errorCode, String description, String failingUrl);

    /**
     * Called when a load ends, whether it failed or not.
     */
    void onPageFinished(Object view, String url);

    /**
     * Called after onPageFinished when the load ended without an error.
     */
    void onPageLoaded(Object view, String url);
}
