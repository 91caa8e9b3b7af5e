/*
 * Decides where each navigation goes and forwards page lifecycle events. A URL is first offered to
 * the app Router, then web schemes stay in the WebView and any other scheme is handed to the
 * system as a view intent. Start, finish and error events reach the WebViewCallback with the
 * BridgeWebView held here rather than the view argument.
 */
package com.alvivel.android.library.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvivel.android.frameworkbase.jsbridge.BridgeWebView;

import router.Router;

/**
 * Web view client of the web screens: injects the JS bridge into each loaded page, reports page
 * events to the callback and opens app routes and non-web links outside the page.
 */
public class BaseWebViewClient extends WebViewClient {

    private final BridgeWebView webView;
    private final WebViewCallback callback;

    public BaseWebViewClient(BridgeWebView webView, WebViewCallback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    /**
     * Both overloads share handleUrl, so navigation is decided the same way whichever one the
     * platform calls.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    /**
     * Returning true keeps the WebView from loading the URL itself; false lets it load.
     */
    private boolean handleUrl(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (Router.canHandle(url)) {
            Router.open(view.getContext(), url);
            return true;
        }
        String scheme = Uri.parse(url).getScheme();
        // A null scheme, e.g. a relative path, and http, https, about or javascript URLs are
        // loaded by the WebView.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "about".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme)) {
            return false;
        }
        // For a scheme such as tel: an app is started; when none can open it the failure is only
        // logged and true is still returned, so the WebView does not load it either.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("BaseWebViewClient", "no app opens " + url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) {
            callback.onWebPageStarted(webView, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A newly loaded page has no bridge script, so it is injected after every finish, before
        // the callback runs.
        webView.loadBridgeScript();
        if (callback != null) {
            callback.onWebPageFinished(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callback != null) {
            callback.onWebPageError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures are reported, so a failed image or script inside a page does
        // not count as a page error.
        if (request.isForMainFrame() && callback != null) {
            callback.onWebPageError(webView, error.getErrorCode(),
                    String.valueOf(error.getDescription()), request.getUrl().toString());
        }
    }
}
