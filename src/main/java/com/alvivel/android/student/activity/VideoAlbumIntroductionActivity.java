/*
 * Shows a video album introduction in the shared web view screen. It loads sourceUrl when the
 * route supplies one and otherwise the URL the base class chooses.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;

import webcontainer.IWebView;

@Route(path = "/global/video/album/introduction")
public class VideoAlbumIntroductionActivity extends UniversalWebViewActivity {

    String albumId;

    String sourceUrl;

    @Override
    protected String getTargetUrl() {
        // A null or empty sourceUrl falls back to the base class URL.
        return !TextUtils.isEmpty(sourceUrl) ? sourceUrl : super.getTargetUrl();
    }

    @Override
    public void onPageStarted(IWebView webView, String url) {
        super.onPageStarted(webView, url);
        // The loading indicator is dismissed as soon as a page starts, not when it finishes.
        this.hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so albumId and sourceUrl are already set while the
        // base class builds its screen.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        initPage();
    }
}
