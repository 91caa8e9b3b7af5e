/*
 * Full-screen homework web view that loads the "sourceUrl" extra and reports usage to
 * LogCollector. The homework id from the "entityId" extra tags the logs, and page starts and
 * finishes log a load transaction pair. When a "type" extra is present, a click transaction opened
 * in onCreate is closed by an exit transaction in onDestroy.
 */
package com.alvivel.android.student.activity.homework;

import android.os.Bundle;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import org.apache.commons.lang3.StringUtils;
import webcontainer.IWebView;
import analytics.PageTracker;

public class HomeworkWebViewActivity extends UniversalWebViewActivity {
    private String entityId;
    private String type;
    private String beginTransactionId;
    private String clickTransactionId;

    private LogDataMap createLogParams() {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("homework_id", entityId);
        return logDataMap;
    }

    @Override
    protected String getTargetUrl() {
        return getIntent().getStringExtra("sourceUrl");
    }

    @Override
    public void onPageStarted(IWebView view, String url) {
        super.onPageStarted(view, url);
        // Closes with the id returned by the previous onPageFinished; before any page has
        // finished, that id is still null.
        LogCollector.transaction("load_homework.end", entityId, beginTransactionId);
    }

    @Override
    public void onPageFinished(IWebView view, String url) {
        super.onPageFinished(view, url);
        beginTransactionId = LogCollector.beginTransaction("load_homework.begin", entityId);
    }

    @Override
    public boolean isSlideEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_homework_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildUrl(sourceUrl);
        entityId = getIntent().getStringExtra("entityId");
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("type"))) {
            type = getIntent().getStringExtra("type");
            // The name is the page name plus ".watch_video" for "movie_unit", and
            // ".see_courseware" for any other type. onDestroy rebuilds the same name and passes
            // back clickTransactionId.
            clickTransactionId = LogCollector.transaction("click", type.equals("movie_unit") ? getPageName() + ".watch_video" : getPageName() + ".see_courseware", createLogParams(), null);
        }

        PageTracker.register(this);
    }

    @Override
    protected void onDestroy() {
        // type is only set when the extra was non-empty, so an exit is logged only after a
        // matching click.
        if (StringUtils.isNotEmpty(type)) {
            LogCollector.transaction("exit", type.equals("movie_unit") ? getPageName() + ".watch_video" : getPageName() + ".see_courseware", clickTransactionId);
        }
        super.onDestroy();
    }
}
