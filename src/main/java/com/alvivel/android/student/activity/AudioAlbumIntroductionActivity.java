/*
 * Web page introducing one audio album, opened by the "/global/audio/album/introduction" route.
 * Before the page loads it may fetch the album to decide showPurchaseBar. That flag becomes the
 * showAll query parameter added by buildUrl, and it decides whether leaving the page returns
 * RESULT_OK.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.helper.AudioAlbumHelper;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.util.UserSession;

import common.LoadingTransformer;

import subscriber.ActionSubscriber;

import text.StringUtils;

import webcontainer.IWebView;

@Route(path = "/global/audio/album/introduction")
public class AudioAlbumIntroductionActivity extends UniversalWebViewActivity {
    private boolean showPurchaseBar = false;

    String sourceUrl2;

    String albumId;

    @Override
    protected String getTargetUrl() {
        // A non-empty sourceUrl extra overrides the target URL that the base class would choose.
        return !TextUtils.isEmpty(sourceUrl2) ? sourceUrl2 : super.getTargetUrl();
    }

    @Override
    protected void loadPage(final IWebView webView, final String url) {
        showEmptyState();

        // The album is fetched only when an albumId exists and the purchase bar is not already
        // requested. On every path the page still loads, after the fetch succeeds or fails, and an
        // unpaid album turns showPurchaseBar on.
        if (showPurchaseBar || TextUtils.isEmpty(albumId)) {
            super.loadPage(webView, url);
        } else {
            AudioAlbumHelper.getInstance()
                    .fetchSingleAudioAlbum(albumId, null, 1, 1)
                    .compose(LoadingTransformer.create(this, true))
                    .subscribe(new ActionSubscriber<MediaAlbum>(this) {
                        @Override
                        public void onFailure(ApiError error) {
                            super.onFailure(error);
                            AudioAlbumIntroductionActivity.super.loadPage(webView, url);
                        }

                        @Override
                        public void onSuccess(MediaAlbum response) {
                            handleAlbumLoaded(response);
                        }

                        public void handleAlbumLoaded(MediaAlbum album) {
                            if (album == null) {
                                AudioAlbumIntroductionActivity.super.loadPage(webView, url);
                            } else {
                                showPurchaseBar = !album.isPaid();
                                // 标题为空时才使用专辑名
                                if (StringUtils.isEmpty(middleText.getText())) {
                                    setMiddleTextValue(album.getName());
                                }

                                AudioAlbumIntroductionActivity.super.loadPage(webView, url);
                            }
                        }
                    });
        }
    }

    @Override
    public void onPageStarted(IWebView webView, String url) {
        super.onPageStarted(webView, url);
        refresh();
    }

    @Override
    protected String buildUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        // Parameters start with ? or &, depending on whether the URL already has a query. So
        // "/page" becomes "/page?showAll=false&uuid=<uuid>" and "/page?a=1" becomes
        // "/page?a=1&showAll=false&uuid=<uuid>". A null or empty URL is returned unchanged.
        String param = url.contains("?") ? "&" : "?";

        return StringUtils.join(
                url,
                param,
                "showAll", "=", showPurchaseBar,
                "&", "uuid", "=", UserSession.getUuid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection and the purchase-bar extra are read before super.onCreate, so any base-class
        // setup that calls getTargetUrl, loadPage or buildUrl already sees them.
        ARouter.getInstance().inject(this);

        showPurchaseBar = getIntent().getBooleanExtra("key_should_show_purchase_bar", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK whenever the purchase bar was in effect, whether it came from
        // the extra or from an unpaid album.
        if (showPurchaseBar) {
            setResult(RESULT_OK);
        }

        super.onBackPressed();
    }
}
