/*
 * Adds page analytics to the activity lifecycle. onCreate sends an "enter" event, onResume begins
 * a "page.begin" transaction, onPause ends it as "page.end", and onStop sends a "leave" event with
 * the time since the last resume. Every log call is skipped unless TermsConfigUtil.isTermsValid()
 * holds. The page transactions also need shouldLogPage() and a non-empty page name. Navigation
 * goes through a login-checked launcher, and the loading dialog is always shown on the UI thread.
 */
package com.alvivel.android.student.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import clock.TimePoint;
import timing.DurationUtils;

import com.alvivel.android.library.dialog.LoadingDialog;
import com.alvivel.android.library.helper.ViewState;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import eventlog.EventLogger;

import text.StringUtils;


import app.page.ProgressBaseActivity;

import app.launcher.LoginCheckedLauncher;

import state.ViewStateListener;

public abstract class LoggingActivity extends ProgressBaseActivity implements ViewStateListener {
    /**
     * getClass() runs on the concrete instance, so both fields hold the runtime subclass's simple
     * name. Only pageName may be reassigned by subclasses, and that also changes what getPageName
     * reports.
     */
    protected final String pageClassName = getClass().getSimpleName();
    protected String pageName = getClass().getSimpleName();
    /**
     * This is set on each resume, and onStop measures the "leave" duration from it.
     */
    protected TimePoint resumeTime;

    public LoginCheckedLauncher navigator() {
        return LoginCheckedLauncher.create(this);
    }

    @Override
    public void onViewStateChanged(ViewState viewState) {
        super.onViewStateChanged(viewState);
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    /**
     * The body is posted to the UI thread so callers on any thread can use it. The dialog is
     * created once, and only that first call's message and cancel listener reach it. Later calls
     * only update the cancelable flag and show it again.
     */
    @Override
    public synchronized void showLoadingDialog(String message, boolean showProgress, int progressStyle, boolean cancelable, final DialogInterface.OnCancelListener listener,
                  final Drawable loadingDrawable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressHud == null) {
                    progressHud = LoadingDialog.c(LoggingActivity.this, message, cancelable, listener);
                }
                progressHud.setCancelable(cancelable);
                // The dialog is not shown while the activity is finishing, so no dialog appears
                // for a closing page.
                if (!isFinishing()) {
                    progressHud.show();
                }
            }
        });
    }

    /**
     * The default adds no extra data to "page.begin". Subclasses override this to attach fields.
     */
    public LogDataMap getPageBeginLogData() {
        return null;
    }

    public LogDataMap getPageEndLogData() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (TermsConfigUtil.isTermsValid()) {
            EventLogger
                    .getInstance()
                    .action("enter")
                    .duration(null)
                    .page(pageName)
                    .send();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shouldLogPage() && StringUtils.isNotEmpty(getPageName()) && TermsConfigUtil.isTermsValid()) {
            LogCollector.endTransaction("page.end", getPageName(), getPageEndLogData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = TimePoint.now();

        if (shouldLogPage() && StringUtils.isNotEmpty(getPageName()) && TermsConfigUtil.isTermsValid()) {
            LogCollector.beginTransaction("page.begin", getPageName(), getPageBeginLogData());
        }
    }

    @Override
    protected void onStop() {
        if (TermsConfigUtil.isTermsValid()) {
            // The duration covers the span from the most recent onResume to this stop.
            long timeElapsed = DurationUtils.elapsedSince(resumeTime);
            EventLogger
                    .getInstance()
                    .action("leave")
                    .duration(timeElapsed)
                    .page(pageName)
                    .send();
        }

        super.onStop();
    }

    /**
     * Returning false stops only the page.begin and page.end transactions. The enter and leave
     * events are still sent.
     */
    public boolean shouldLogPage() {
        return true;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

}
