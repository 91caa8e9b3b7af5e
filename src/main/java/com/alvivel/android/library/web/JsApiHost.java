/*
 * Lets a screen serve the page's H5Action requests by implementing only its own navigation and
 * chrome methods: all H5Action methods but takePicture have defaults that forward to a matching
 * method of this interface or WebPageHost, e.g. openAppStore(appId) calls openAppMarket(appId).
 */
package com.alvivel.android.library.web;

import config.WebConfig;

/**
 * A screen that serves the common JS API; the page's H5Action requests are carried out through
 * the host's own page and navigation methods.
 */
public interface JsApiHost extends H5Action, WebPageHost, WebConfig {

    void openNativePage(String path);

    void openAppMarket(String packageName);

    void openMiniProgram(String originalId, String path, int env);

    void onContentReady();

    @Override
    default void openPage(String path) {
        openNativePage(path);
    }

    @Override
    default void openAppStore(String appId) {
        openAppMarket(appId);
    }

    @Override
    default void openWxMiniApp(String originalId, String path, int env) {
        openMiniProgram(originalId, path, env);
    }

    @Override
    default boolean isShowingTitleBar() {
        return isAppBarVisible();
    }

    @Override
    default void setNativeTitle(String title, int color) {
        setTitleText(title, color);
    }

    @Override
    default void toggleShareButton(boolean visible) {
        setShareEnabled(visible);
    }

    @Override
    default void toggleTitleBar(Boolean visible) {
        // A null visibility from the page leaves the toolbar as it is.
        if (visible != null) {
            setToolbarVisible(visible);
        }
    }

    @Override
    default void onLoadingFinished() {
        onContentReady();
    }

    @Override
    default void setNavigationBarStyle(int color, boolean darkMode) {
        setTitleBarColor(color, darkMode);
    }
}
