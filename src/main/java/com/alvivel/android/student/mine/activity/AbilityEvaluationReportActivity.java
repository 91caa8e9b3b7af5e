/*
 * Shows an evaluation report in the shared web view activity. It loads the URL from the sourceUrl
 * extra and closes with a network-error toast when that is empty. The web view's user agent is set
 * in its settings and also served to the page through the getUserAgent bridge handler. Sharing,
 * from the layout button or the base share action, asks the page for share data through the
 * getAbilityTestShareModel handler, converts it and starts a share, then logs the channel on
 * completion.
 */
package com.alvivel.android.student.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.BaseShareResp;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.model.LegacyShareModel;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import bridge.EventMessage;
import webcontainer.IWebView;
import bridge.MessageListener;

import common.ToastUtil;

import text.StringUtils;

/**
 * 能力测评报告
 */
public class AbilityEvaluationReportActivity extends UniversalWebViewActivity implements View.OnClickListener {

    protected LinearLayout shareButtonContainer;
    protected Button shareButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ability_evaluation_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.evaluation_result);
        setLogPageName("my_ability_report_report");

        String sourceUrl = getTargetUrl();
        // Checked after super.onCreate; an empty URL finishes before any view lookup or handler
        // registration.
        if (StringUtils.isEmpty(sourceUrl)) {
            ToastUtil.show(getString(R.string.net_err));
            finish();
            return;
        }

        shareButtonContainer = (LinearLayout) findViewById(R.id.share_button_container);
        shareButton = (Button) findViewById(R.id.btn_share_evaluation_report);
        shareButton.setOnClickListener(this);

        registerUserAgentHandler();
    }

    @Override
    protected void setupWebView(IWebView view) {
        super.setupWebView(view);
        // The user agent is set only when the settings object is the platform WebSettings type.
        if (webView.getSettings() instanceof WebSettings) {
            ((WebSettings) webView.getSettings()).setUserAgentString(AppUtil.getUserAgent());
        }
    }

    protected void registerUserAgentHandler() {
        webView.registerHandler("getUserAgent", new MessageListener() {
            @Override
            public void onMessage(String message, EventMessage callbackMessage) {
                // Replies with the same user agent set on the settings, so page scripts and
                // requests see one value.
                callbackMessage.onCallback(AppUtil.getUserAgent());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When this extra is true, back launches MainActivity and finishes; otherwise default back
        // handling applies.
        boolean shouldBackHome = getIntent().getBooleanExtra("extra_key_jump_to_main", false);
        if (shouldBackHome) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The layout button and onShareClicked both end in shareEvaluationReport.
        if (v.getId() == R.id.btn_share_evaluation_report) {
            shareEvaluationReport();
        }
    }

    @Override
    protected String getTargetUrl() {
        return getIntent().getStringExtra("sourceUrl");
    }

    @Override
    protected void onShareClicked(View v) {
        shareEvaluationReport();
    }

    private void shareEvaluationReport() {
        webView.callHandler("getAbilityTestShareModel", "", new EventMessage() {
            @Override
            public void reply(String data) {
                try {
                    LegacyShareModel shareModel = LegacyShareModel.convert2ShareModel(data);
                    // Without an image url the model gets a bundled drawable as its icon.
                    if (StringUtils.isEmpty(shareModel.imgUrl)) {
                        shareModel.icon = R.drawable.pic_share_abilitytest;
                    }
                    final ShareModel webPageMiniAppShareModel = LegacyShareModel.convertLegacyShareModelToWebPageMiniAppShareModel(shareModel, AbilityEvaluationReportActivity.this);
                    // A null conversion result ends the share silently.
                    if (webPageMiniAppShareModel == null) {
                        return;
                    }

                    Alo7Share.createBuilder(AbilityEvaluationReportActivity.this)
                            .setShareEngineListener(new SimpleShareEngineListener() {
                                @Override
                                public void onComplete(Platform platform, BaseShareResp response) {
                                    LogDataMap logDataMap = new LogDataMap();
                                    // Platform names map to log channel labels: wechatSession to
                                    // wechat, qq to qq, wechatMoment to moments, and any other
                                    // name to an empty string.
                                    logDataMap.put("channel", "wechatSession".equals(platform.getName()) ? "wechat" :
                                            "qq".equals(platform.getName()) ? "qq" :
                                                    "wechatMoment".equals(platform.getName()) ? "moments" : "");
                                    LogCollector.event("share", getPageName(), logDataMap);
                                }
                            })
                            .setShareModel(webPageMiniAppShareModel)
                            .share();
                } catch (Exception e) {
                    // Any failure while parsing or sharing is only printed, so the tap has no
                    // visible effect.
                    e.printStackTrace();
                }
            }
        });
    }
}
