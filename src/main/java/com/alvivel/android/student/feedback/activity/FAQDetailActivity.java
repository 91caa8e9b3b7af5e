/*
 * Shows one FAQ answer in a web view, with a vote row and a single feedback button in the bottom
 * bar. onCreate wires the bottom bar and the two vote buttons, then loads the target address. The
 * page callbacks share the loadFailed and showNetworkError flags to decide whether the web view
 * and bottom bar are shown. A vote recolours the two buttons at once and posts the vote for the
 * "issueId" extra without waiting for the reply.
 */
package com.alvivel.android.student.feedback.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.frameworkbase.jsbridge.BridgeWebView;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.feedback.view.FeedbackBottomView;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.anyang.android.student.R;

import java.net.UnknownHostException;

import webcontainer.IWebView;

import network.ErrorHandler;

import common.LifecycleTransformers;
import common.SchedulerProvider;

public class FAQDetailActivity extends UniversalWebViewActivity implements FeedbackBottomView.FeedbackClickListener, View.OnClickListener {

    FeedbackBottomView feedbackBottomView;

    private TextView solvedView;
    private TextView unsolvedView;

    /**
     * Once showLoadError sets it, it stays true, so onPageStarted no longer reveals the web view
     * or bottom bar.
     */
    private boolean loadFailed;
    /**
     * Makes the host-lookup handling in showLoadError run at most once for this activity.
     */
    private boolean showNetworkError = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.faq));

        feedbackBottomView = findViewById(R.id.detail_feedbackbottomview);
        // Only the SECOND position is used, matching the single case handled in onPositionClick.
        feedbackBottomView.setJustOne(FeedbackBottomView.Pos.SECOND);
        feedbackBottomView.setOnFeedbackClickListener(this);

        View topView = feedbackBottomView.inflateTopContainer(R.layout.view_feed_back_vote);

        solvedView = topView.findViewById(R.id.vote_inuse_view);
        unsolvedView = topView.findViewById(R.id.vote_unuse_view);

        solvedView.setOnClickListener(this);
        unsolvedView.setOnClickListener(this);

        // Called last, so the bottom bar field is set before any page callback touches it.
        loadPage(webView, getTargetUrl());

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_faq_detail;
    }

    @Override
    public void onPositionClick(FeedbackBottomView.Pos pos) {
        if (pos == FeedbackBottomView.Pos.SECOND) {
            // Forwards the "categories" list this screen received from FAQActivity.
            getJumper().to(ProblemCategoryActivity.class).putParcelableList("categories", getIntent().getParcelableArrayListExtra("categories")).jump();
        }
    }


    @Override
    public void initJsApi(IWebView jsPage) {
        ((BridgeWebView) jsPage.getActualView()).getSettings().setDomStorageEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vote_inuse_view) {
            postVote(true);
        } else if (v.getId() == R.id.vote_unuse_view) {
            postVote(false);
        }
    }

    /**
     * Both buttons are reset to grey first, then only the chosen one turns blue. For example,
     * tapping solved and then unsolved leaves solved grey and unsolved blue.
     */
    private void updateVoteState(boolean isUse) {
        solvedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_solved_grey, 0, 0, 0);
        solvedView.setTextColor(ContextCompat.getColor(this, com.alvivel.android.dubbing.R.color.black_alpha_75));
        unsolvedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_unsolved_grey, 0, 0, 0);
        unsolvedView.setTextColor(ContextCompat.getColor(this, com.alvivel.android.dubbing.R.color.black_alpha_75));

        if (isUse) {
            solvedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_solved_blue, 0, 0, 0);
            solvedView.setTextColor(ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_blue));
        } else {
            unsolvedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_unsolved_blue, 0, 0, 0);
            unsolvedView.setTextColor(ContextCompat.getColor(this, com.alvivel.android.commonlib.R.color.alo7_blue));

        }
    }


    private void postVote(boolean isUse) {
        // The highlight changes before the request is sent. The result is ignored, so a failed
        // post leaves the new highlight in place.
        updateVoteState(isUse);
        ApiServiceFactory.getApiService().postAwardEMOJI(getIntent().getStringExtra("issueId"), isUse)
                .compose(LifecycleTransformers.applyObservable(this, true))
                .subscribe(SchedulerProvider.ignoreResult());
    }

    @Override
    public void showLoadError(IWebView jsPage, int errorCode, String description,
                              String failingUrl) {
        super.showLoadError(jsPage, errorCode, description, failingUrl);
        loadFailed = true;

        // Only a host-lookup error, and only the first time, hides the page and bar. INVISIBLE
        // keeps the web view's space; GONE removes the bar. The error is then passed to the shared
        // handler as an UnknownHostException.
        if (showNetworkError && errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            webView.getActualView().setVisibility(View.INVISIBLE);
            feedbackBottomView.setVisibility(View.GONE);
            ErrorHandler.handle(this, new ApiError(new UnknownHostException()));
            showNetworkError = false;
        }
    }

    @Override
    public void onPageStarted(IWebView jsPage, String url) {
        super.onPageStarted(jsPage, url);
        // Hides the loading indicator as soon as a page starts, not when it finishes.
        hideLoading();

        if (!loadFailed) {
            webView.getActualView().setVisibility(View.VISIBLE);
            feedbackBottomView.setVisibility(View.VISIBLE);
        }
    }

}
