package com.alvivel.android.library.web;

/**
 * Receives the page load events of a web view; the view is passed as the object that fired them.
 */
public interface WebViewCallback {

    void onWebPageStarted(Object webView, String url);

    void onWebPageFinished(Object webView, String url);

    void onWebPageError(Object webView, int errorCode, String description, String failingUrl);
}
