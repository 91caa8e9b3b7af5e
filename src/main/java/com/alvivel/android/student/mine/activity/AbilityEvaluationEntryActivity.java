/*
 * Entry page for the ability evaluation. On create, and after returning from adding a visa, it
 * fetches the last evaluation result for a logged-in non-guest user. From that result and its meta
 * map it sets up the start button, hint text and history link. The start button begins a new
 * evaluation, continues one, opens a visa lock dialog or is disabled with a countdown. Starting
 * fetches a session whose params carry the evaluation URL, which opens in a web view; viewing
 * history opens the report activity; both finish this page.
 */
package com.alvivel.android.student.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.EvaluationAbility;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import app.page.ViewBindingActivity;

import common.LoadingTransformer;
import common.ToastUtil;

import app.databinding.AbilityEvaluationEntryBinding;

import java.util.Map;

import subscriber.ActionSubscriber;

import auth.AuthSession;

import text.StringUtils;

public class AbilityEvaluationEntryActivity extends ViewBindingActivity<AbilityEvaluationEntryBinding> {

    @Override
    protected AbilityEvaluationEntryBinding createViewBinding() {
        return AbilityEvaluationEntryBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return reloads the status.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101: // back from adding a visa
                loadEvaluationStatus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(com.alvivel.android.commonlib.R.color.alo7_white);

        super.onCreate(savedInstanceState);

        hideToolbar();
        setStatusBarColor(com.alvivel.android.commonlib.R.color.alo7_white);

        // Without a non-guest session the load returns early, and the start button gets no click
        // listener.
        loadEvaluationStatus();
    }

    private void loadEvaluationStatus() {
        if (!UserSession.isLoggedInNonGuest()) {
            return;
        }
        UserHelper2.getInstance().getEvaluationResult2()
                .compose(LoadingTransformer.forActivity(this, true))
                .subscribe(new ActionSubscriber<BaseJsonResponse<EvaluationAbility>>(this) {
                    @Override
                    public void onSuccess(BaseJsonResponse<EvaluationAbility> response) {
                        handleStatus(response);
                    }

                    private void handleStatus(BaseJsonResponse<EvaluationAbility> response) {
                        Map<String, Object> meta = response.getMeta();
                        EvaluationAbility data = response.getData();
                        // No previous result means a first evaluation: the button starts a new one
                        // and the history layout is not made visible.
                        if (data == null) {
                            getBinding().startEvaluationButton.setOnClickListener(this::onNewEvaluationClick);
                            getBinding().evaluationHint.setText(getString(R.string.first_evaluation_hint));
                        } else {
                            // Meta numbers arrive as Double and are truncated to int; they are
                            // read only when a previous result exists.
                            int interval = ((Double) meta.get("interval")).intValue();
                            int period = ((Double) meta.get("period")).intValue();
                            String visaStatus = (String) meta.get("visa_status");

                            // The report link is bound before the availability check, so history
                            // can be viewed even while a new evaluation is locked or unavailable.
                            bindReportButton(data.getReportUrl());

                            // Example: period 30 and interval 12 fail this test, so the button is
                            // disabled and shows 30 - 12 = 18 through available_after_someday. An
                            // interval of 30 or more makes it available.
                            if (interval >= period) {
                                getBinding().evaluationHint.setText(R.string.available_evaluation_hint);
                                // Only visa_status "exist" lets the user continue; any other
                                // value, including null, shows the VIP icon and sends the tap to
                                // the lock dialog.
                                if ("exist".equals(visaStatus)) {
                                    // INVISIBLE keeps the icon's space in the layout.
                                    getBinding().vipIcon.setVisibility(View.INVISIBLE);
                                    getBinding().startEvaluationButton.setOnClickListener(this::onContinueEvaluationClick);
                                } else {
                                    getBinding().vipIcon.setVisibility(View.VISIBLE);
                                    getBinding().startEvaluationButton.setOnClickListener(this::onLockedClick);
                                }
                            } else {
                                getBinding().startEvaluationButton.setEnabled(false);
                                getBinding().startEvaluationButton.setText(getString(R.string.available_after_someday, period - interval));
                                getBinding().evaluationHint.setText(R.string.unavailable_evaluation_hint);
                            }
                            getBinding().viewHistoryLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // These handlers belong to the subscriber, so the this:: references above bind
                    // to it rather than to the activity.
                    private void onNewEvaluationClick(View v) {
                        startEvaluation(true);
                    }

                    private void onContinueEvaluationClick(View v) {
                        startEvaluation(false);
                    }

                    private void onLockedClick(View v) {
                        showVisaLockDialog();
                    }

                });
    }

    private void bindReportButton(String reportUrl) {
        // Captures the url from this response; a later load replaces the listener.
        getBinding().viewHistoryButton.setOnClickListener((v) -> openReport(reportUrl, v));
    }


    private void openReport(String reportUrl, View v) {
        // A null or empty url shows a toast and keeps this page open.
        if (StringUtils.isEmpty(reportUrl)) {
            ToastUtil.show(getString(R.string.report_not_ready));
            return;
        }
        LogCollector.event("click", getPageName() + ".view_report_evaluation");
        // The url goes in the sourceUrl extra, which the report activity reads as its target; this
        // page then finishes.
        getNavigator().to(AbilityEvaluationReportActivity.class).putString("sourceUrl", reportUrl).start();
        finish();
    }

    private void showVisaLockDialog() {
        new Alo7Dialog(this)
                .setTopImage(R.drawable.pic_popup_lock)
                .setTitle(getString(R.string.open_packages_lib_title_middle_text))
                .setMessage(getString(R.string.evaluation_visa_hint))
                .setLeftButton(getString(R.string.not_open))
                .setRightButton(getString(R.string.open_now), this::openVisaAdd)
                .show();
    }

    private void openVisaAdd(DialogInterface dialog, int which) {
        // Request code 101 makes a successful visa add reload the evaluation status in
        // onActivityResult.
        getNavigator().to(VisaAddActivity.class).requestCode(101).start();
        dialog.dismiss();
    }

    private void startEvaluation(boolean isNewEvaluation) {

        // isNewEvaluation only changes the logged type; both cases make the same URL request.
        ApiServiceFactory.getApiService().loadEvaluationUrl()
                .compose(LoadingTransformer.forActivity(this, true))
                .subscribe(new ActionSubscriber<AuthSession>(this) {

                    @Override
                    public void onError(ApiError err) {
                        // A missing visa shows a warning toast and skips the default error
                        // handling; any other error goes to super.onError.
                        if ("evaluation.visa_nonexistent".equals(err.getCode())) {
                            ToastUtil.showWarning(getString(com.alvivel.android.library.R.string.permission_dialog_title));
                            return;
                        }
                        super.onError(err);
                    }

                    @Override
                    public void onSuccess(AuthSession session) {
                        handleEvaluationUrl(session);
                    }

                    private void handleEvaluationUrl(AuthSession session) {
                        Map data = session.getParams();
                        // Null params end silently; params without a URL show the not-ready toast.
                        if (data == null) {
                            return;
                        }
                        String evaluationUrl = (String) data.get("evaluation_url");
                        if (StringUtils.isEmpty(evaluationUrl)) {
                            ToastUtil.show(getString(R.string.evaluation_not_ready));
                        } else {
                            LogDataMap logDataMap = new LogDataMap();
                            logDataMap.put("type", isNewEvaluation ? "new" : "continue");
                            LogCollector.event("click", getPageName() + ".start_evaluation", logDataMap);
                            // Opens the URL in the shared web view with the immersiveMode and
                            // webview_host_append_params_to_url flags set, then finishes this
                            // page.
                            getNavigator().to(UniversalWebViewActivity.class)
                                    .putBoolean("immersiveMode", true)
                                    .putBoolean("webview_host_append_params_to_url", true)
                                    .putString("sourceUrl", evaluationUrl)
                                    .start();
                            finish();
                        }
                    }
                });

    }
}
