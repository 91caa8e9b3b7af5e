package com.alvivel.android.library.web;

/**
 * Actions a web page asks its hosting screen to perform through the common JS API.
 */
public interface H5Action {

    void openPage(String path);

    void openAppStore(String appId);

    void openWxMiniApp(String originalId, String path, int env);

    boolean isShowingTitleBar();

    void setNativeTitle(String title, int color);

    void takePicture(String uploadUrl);

    void toggleShareButton(boolean visible);

    void toggleTitleBar(Boolean visible);

    void onLoadingFinished();

    void setNavigationBarStyle(int color, boolean darkMode);
}
