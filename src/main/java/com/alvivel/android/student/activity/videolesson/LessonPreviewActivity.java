/*
 * Web view screen for a lesson preview. buildUrlWithToken appends the session token as a query
 * parameter: "page" becomes "page?token=T" and "page?a=1" becomes "page?a=1&token=T". An empty URL
 * gives an empty string. The screen finishes at setup when sourceUrl is empty, shows the empty
 * state after loading starts, refreshes on each page start and returns RESULT_OK when backed out
 * of.
 */
package com.alvivel.android.student.activity.videolesson;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.util.UserSession;

import webcontainer.IWebView;

import text.StringUtils;

public class LessonPreviewActivity extends UniversalWebViewActivity {

    public static String buildUrlWithToken(String url) {
        return StringUtils.isNotEmpty(url) ? StringUtils.join(new String[]{url, url.contains("?") ? "&" : "?", "token", "=", UserSession.getToken()}) : "";
    }

    @Override
    protected void loadPage(IWebView webView, String url) {
        super.loadPage(webView, url);

        showEmptyState();
    }

    @Override
    public void onSetupViews() {
        if (StringUtils.isEmpty(sourceUrl)) {
            finish();
        }
    }

    @Override
    public void onPageStarted(IWebView webView, String url) {
        super.onPageStarted(webView, url);

        refresh();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
