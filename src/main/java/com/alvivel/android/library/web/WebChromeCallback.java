package com.alvivel.android.library.web;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Receives the browser-level requests of a web page, such as picking a file for an upload input.
 */
public interface WebChromeCallback {

    void showFileChooser(WebView webView, ValueCallback filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams);
}
