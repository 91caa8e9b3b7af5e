/*
 * Bridges a WebView's chrome events to a WebChromeCallback. File inputs go straight to the
 * listener. Camera and microphone requests from the page are first mapped to Android runtime
 * permissions and asked of the listener when it also implements PermissionHost, and the page's
 * request is granted or denied once that host answers.
 */
package com.alvivel.android.library.web;

import android.Manifest;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import webcontainer.PermissionCallback;
import webview.PermissionHost;

/**
 * Chrome client of the web screens: hands file inputs to the listener and turns the page's camera
 * and microphone requests into runtime permission requests of a PermissionHost listener.
 */
public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Used in place of the view argument when the framework passes none.
     */
    private final WebView webView;
    private WebChromeCallback listener;

    public BaseWebChromeClient(WebView webView) {
        this.webView = webView;
    }

    public void setListener(WebChromeCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<android.net.Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // With no listener, returning false leaves the chooser unhandled; returning true hands
        // filePathCallback to the listener, which must then answer it.
        if (listener == null) {
            return false;
        }
        listener.showFileChooser(view != null ? view : webView, filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        final String[] resources = request.getResources();
        List<String> permissions = new ArrayList<>();
        // Only video and audio capture map to permissions, e.g. video plus audio yields CAMERA and
        // RECORD_AUDIO; other resources add nothing.
        for (String resource : resources) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.CAMERA);
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
        }
        if (permissions.isEmpty() || !(listener instanceof PermissionHost)) {
            request.deny();
            return;
        }
        ((PermissionHost) listener).requestWebPermissions(permissions.toArray(new String[0]),
                new PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            // Grants the whole resource list the page asked for, not only the
                            // mapped ones.
                            request.grant(resources);
                        } else {
                            request.deny();
                        }
                    }
                });
    }
}
