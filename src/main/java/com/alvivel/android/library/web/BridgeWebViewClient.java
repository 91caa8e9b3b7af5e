package com.alvivel.android.library.web;

import com.alvivel.android.frameworkbase.jsbridge.BridgeWebView;

/**
 * Bridge web view client that reports each page load to a {@link WebLoadListener}: errors as they
 * come, then the end of the load, then success when no error happened since the page started.
 */
public class BridgeWebViewClient extends BaseWebViewClient {

    public BridgeWebViewClient(BridgeWebView webView, WebLoadListener listener) {
        super(webView, new LoadCallback(listener));
    }

    private static final class LoadCallback implements WebViewCallback {

        private final WebLoadListener listener;
        private boolean failed;

        LoadCallback(WebLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onWebPageStarted(Object webView, String url) {
            failed = false;
        }

        @Override
        public void onWebPageFinished(Object webView, String url) {
            if (listener == null) {
                return;
            }
            listener.onPageFinished(webView, url);
            if (!failed) {
                listener.onPageLoaded(webView, url);
            }
        }

        @Override
        public void onWebPageError(Object webView, int errorCode, String description, String failingUrl) {
            failed = true;
            if (listener != null) {
                listener.onPageError(webView, errorCode, description, failingUrl);
            }
        }
    }
}
