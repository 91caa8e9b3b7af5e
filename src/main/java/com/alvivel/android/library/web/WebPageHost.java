package com.alvivel.android.library.web;

/**
 * The screen chrome around a web page: title, title bar, share button and the loading state.
 */
public interface WebPageHost {

    boolean isAppBarVisible();

    void setToolbarVisible(boolean show);

    void setTitleText(String title, int color);

    void setTitleBarColor(int titleBackground, boolean isDarkMode);

    void setShareEnabled(boolean show);

    void onLoadFinished();
}
