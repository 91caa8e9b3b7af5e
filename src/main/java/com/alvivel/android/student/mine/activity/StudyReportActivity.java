/*
 * Shows a study report in a web view with its own back and share buttons in place of the standard
 * app bar. The session token is appended to the page URL, and the page finishes when no source URL
 * is set. The share button becomes visible once a page starts loading. Tapping it logs the click
 * and shows the empty state, then asks the JS API to start sharing. When the share model is ready
 * the page is refreshed, and when sharing completes the chosen channel is logged.
 */
package com.alvivel.android.student.mine.activity;

import android.view.View;
import android.widget.ImageView;

import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.web.CommJsAPI;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import text.StringHelper;

import webcontainer.IWebView;

public class StudyReportActivity extends UniversalWebViewActivity {

    private ImageView backButton;
    private View shareButton;

    @Override
    public void onPageStarted(IWebView view, String url) {
        super.onPageStarted(view, url);
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected String buildUrl(String url) {
        // Uses "&" when the URL already has a query: "/report" becomes "/report?token=T" and
        // "/report?id=2" becomes "/report?id=2&token=T". The token is appended without encoding.
        return StringHelper.concat(new String[]{url, url.contains("?") ? "&" : "?", "token", "=", UserSession.getToken()});
    }

    @Override
    public void onSetupViews() {
        shareButton = findViewById(R.id.report_share);
        backButton = findViewById(R.id.report_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setAppBarVisibility(View.GONE);
        hideTitleDivider();
        setBackgroundColorRes(com.alvivel.android.media.R.color.transparent);
        // Runs after the views are set up. An empty source URL closes the page at once.
        if (StringHelper.isEmpty(sourceUrl)) {
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_study_report;
    }

    public void onReportShareClick(View v) {
        LogCollector.event(getTitle2() + ".share_button_click", null);
        showEmptyState();
        // The empty state shown just before this call lasts until onShareModelReady calls refresh.
        jsApi.startShare(new CommJsAPI.ShareCallback() {
            @Override
            public void onShareModelReady(ShareModel model) {
                refresh();
            }

            @Override
            public void onComplete(Platform platform, BaseShareResp resp) {

                // Platform names other than the three listed log an empty channel string.
                String channel = "";
                if ("wechatSession".equals(platform.getName())) {
                    channel = "wechat";
                } else if ("qq".equals(platform.getName())) {
                    channel = "qq";
                } else if ("wechatMoment".equals(platform.getName())) {
                    channel = "moments";
                }
                LogCollector.event(getTitle2() + ".share", channel);
            }
        });
    }
}
