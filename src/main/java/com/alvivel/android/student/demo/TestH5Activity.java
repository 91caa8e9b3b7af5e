/*
 * Lets a tester type a URL and open it in the web host chosen by the h5_type extra from the
 * launching menu. onCreate reads h5_type once. openSourceUrl, bound to the go button, compares
 * that value with the known types and starts the matching activity. It passes extras taken from
 * the URL itself and from flags in the launching intent. A type matching no branch opens nothing.
 */
package com.alvivel.android.student.demo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.activity.videolesson.CourseReportActivity;
import com.anyang.android.student.R;

import app.page.PullRefreshActivity;

public class TestH5Activity extends PullRefreshActivity {
    EditText taskUrlInput;

    /**
     * Used when the launching intent carries no h5_type.
     */
    private String h5Type = "homework";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_h5);
        taskUrlInput = (EditText) findViewById(R.id.task_url);
        findViewById(
                R.id.btn_go).setOnClickListener(v -> openSourceUrl());

        this.setWhiteBackground();
        this.setMiddleText(R.string.demo_and_testing);
        // A missing or null extra keeps the homework default.
        if (this.getIntent() != null && this.getIntent().getStringExtra("h5_type") != null) {
            h5Type = this.getIntent().getStringExtra("h5_type");
        }
    }


    void openSourceUrl() {
        String url = taskUrlInput.getText().toString();
        // Empty input shows a toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "没有输入url", Toast.LENGTH_SHORT).show();
            return;
        }

        if (this.h5Type.equals("homework")) {
            // The landscape flag is copied from the menu's intent and is false if absent.
            intentBuilder().setTarget(HomeworkWebViewActivity.class)
                    .putBoolean("webview_host_landscape_mode",
                            getIntent().getBooleanExtra("webview_host_landscape_mode", false))
                    .putString("sourceUrl", url).start();
        } else if (this.h5Type.equals("homework_no_token")) {
            // Same host as homework, but with the host's own parameter appending turned off.
            intentBuilder().setTarget(HomeworkWebViewActivity.class)
                    .putBoolean("webview_host_append_params_to_url", false)
                    .putString("sourceUrl", url)
                    .putBoolean("webview_host_landscape_mode",
                            getIntent().getBooleanExtra("webview_host_landscape_mode", false))
                    .start();
        } else if (this.h5Type.equals("system")) {
            // The host appends its own parameters only when the typed URL lacks accessToken, so a
            // URL containing accessToken=... gets false.
            intentBuilder().putString("sourceUrl", url)
                    .putBoolean("webview_host_append_params_to_url", !url.contains("accessToken"))
                    .setTarget(TestSysWebViewActivity.class).start();
        } else if (this.h5Type.equals("system_no_token")) {
            intentBuilder().putString("sourceUrl", url)
                    .putBoolean("webview_host_append_params_to_url", false)
                    .setTarget(TestSysWebViewActivity.class).start();
        } else if(this.h5Type.equals("x5") || this.h5Type.equals("x5_no_token")){
            // These types show a toast and open no page.
            Toast.makeText(this, "X5 webView已删除", Toast.LENGTH_SHORT).show();
        } else if (this.h5Type.equals("ai_report")) {
            // Applies the same accessToken rule as the system type and marks the report type for
            // CourseReportActivity.
            intentBuilder().putString("sourceUrl", url)
                    .putBoolean("webview_host_append_params_to_url", !url.contains("accessToken"))
                    .putString("sourceUrl", url)
                    .putString("report_type", "ai_report")
                    .setTarget(CourseReportActivity.class).start();
        } else if (this.h5Type.equals("operation_act")) {
            // Sharing stays on unless the menu passed operation_act_shareable as false; the share
            // texts and icon are fixed.
            intentBuilder().setTarget(OperationWebViewActivity.class)
                    .putString("pageTitle", "title")
                    .putString("sourceUrl", url)
                    .putBoolean("shareable", getIntent().getBooleanExtra("operation_act_shareable", true))
                    .putString("shareTitle", "share title")
                    .putString("shareIconUrl", "http://www.company.example/assest/images/logo_title.png")
                    .putString("shareContent", "share content")
                    .start();
        } else if (this.h5Type.equals("transparent_webview")) {
            // The transparent host never gets its own parameters appended.
            intentBuilder().setTarget(TransparentWebViewActivity.class)
                    .putBoolean("webview_host_append_params_to_url", false)
                    .putString("sourceUrl", url)
                    .start();
        }
    }
}
