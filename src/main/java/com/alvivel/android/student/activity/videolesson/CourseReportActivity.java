/*
 * Shows a course report web page, loading sourceUrl7 unchanged. Intent extras are injected by
 * ARouter before super.onCreate. The page can call two registered handlers: getInitData replies
 * with the app version, and playVideo opens LessonVideoPlayActivity. For the report types
 * ai_report, normal_report and none, video plays and finished shares are logged. The page is told
 * to dismiss on close and to stop its video when the activity stops.
 */
package com.alvivel.android.student.activity.videolesson;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.web.CommJsAPI;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.App;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.google.gson.reflect.TypeToken;

import webcontainer.IWebView;
import bridge.EventMessage;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import json.JsonHelper;

@Route(path = "/aoc/report")
public class CourseReportActivity extends UniversalWebViewActivity {

    /**
     * Report page URL; getTargetUrl returns it, buildUrl passes it through as is, and it is logged
     * with play and share events.
     */
    String sourceUrl7;

    /**
     * Stays "-1" when no "lessonId" extra is given; it is passed to the video player and logged.
     */
    String lessonId = "-1";

    /**
     * Stays "none" when no "type" extra is given; the play-video and share handlers check it
     * against "ai_report", "normal_report" and "none".
     */
    String reportType = "none";

    private void registerJsHandlers() {
        webView.registerHandler("getInitData", (data, callback) -> {
            handleGetInitData(data, callback);
        });
    }

    private static void handleGetInitData(String data, EventMessage callback) {
        // The callback receives JSON, e.g. {"appVersion":"<name>"}.
        Map<String, String> result = new HashMap<>();
        result.put("appVersion", AppUtils.getVersionName(App.getAppContext()));
        callback.onCallBack(JsonHelper.getInstance().toJson(result));
    }

    /**
     * The page sends JSON with a "videoUrl" key. Only for the three listed report types is that
     * value read and a play event logged. For any other type the player still opens, with a null
     * sourceUrl.
     */
    private void handlePlayVideo(String data, EventMessage callback) {
        String sourceUrl = null;
        if ("ai_report".equals(reportType) || "normal_report".equals(reportType) || "none".equals(reportType)) {
            sourceUrl = (String) ((Map) JsonHelper.getInstance().fromJson(data, new TypeToken<HashMap<String, String>>() {}.getType())).get("videoUrl");

            LogDataMap eventData = new LogDataMap();
            eventData.put("url", sourceUrl7);
            eventData.put("awj_lesson_id", lessonId);
            LogCollector.event("play_video", "ai_report", eventData);
        }

        getNavigator().to(LessonVideoPlayActivity.class)
                .with("sourceUrl", sourceUrl)
                .with("lessonId", lessonId)
                .start();
    }

    /**
     * The activity finishes first, then the page is told to dismiss itself.
     */
    private void onCloseClick(View v) {
        finish();

        webView.callHandler("dismissWebView", "", null);
    }

    private void registerPlayVideoHandler() {
        webView.registerHandler("playVideo", (data, callback) -> {
            handlePlayVideo(data, callback);
        });
    }

    private void setupToolbar2() {
        setAppBarBackground(R.color.alo7_bar_background);
        setMiddleTextValue(getString(com.anyang.android.student.R.string.course_report));
        setRightImageVisible(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills the fields from the extras before super.onCreate runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        setupToolbar2();
        registerJsHandlers();
        registerPlayVideoHandler();
        setLeftClickListener(this::onCloseClick);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the page to stop its video whenever the activity is no longer visible.
        webView.callHandler("stopVideo", "", null);
    }

    @Override
    protected int getLayoutResId() {
        return com.anyang.android.student.R.layout.activity_course_report;
    }

    @Override
    protected String getTargetUrl() {
        return sourceUrl7;
    }

    @Override
    public boolean isSlideEnabled() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onPageStarted(IWebView view, String url) {
        super.onPageStarted(view, url);
        // The web view is made visible as soon as a page starts loading.
        view.getActualView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(IWebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    protected String buildUrl(String url) {
        return url;
    }

    @Override
    protected void onShareClicked(View view) {
        setupShareButton();
    }

    /**
     * Only onComplete adds behavior: it logs the share for the three listed report types.
     */
    private void setupShareButton() {
        jsApi.startShare(new CommJsAPI.ShareCallback() {
            @Override
            public void onShareModelReady(ShareModel shareModel) {
                super.onShareModelReady(shareModel);
            }

            @Override
            public void onComplete(Platform platform, BaseShareResp baseShareResp) {
                if ("ai_report".equals(reportType) || "normal_report".equals(reportType) || "none".equals(reportType)) {
                    LogDataMap eventData = new LogDataMap();
                    eventData.put("url", sourceUrl7);
                    eventData.put("awj_lesson_id", lessonId);
                    // Maps the platform name to a log channel: "wechatSession" becomes "wechat",
                    // "qq" stays "qq", "wechatMoment" becomes "moments", and any other name
                    // becomes an empty string.
                    String channel = "wechatSession".equals(platform.getName()) ? "wechat" : ("qq".equals(platform.getName()) ? "qq" : (
                                            "wechatMoment".equals(platform.getName()) ? "moments" : ""));
                    eventData.put("channel", channel);
                    // "normal_report" and "none" are logged as "zoom_report"; "ai_report" keeps
                    // its own label.
                    LogCollector.event("share", !"ai_report".equals(reportType) ? "zoom_report" : "ai_report", eventData);
                }
            }
        });
    }

}
