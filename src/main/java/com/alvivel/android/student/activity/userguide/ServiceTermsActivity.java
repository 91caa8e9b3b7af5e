/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by the AGREEMENT_TYPE extra;
 * "EULA" selects the agreement and any other value, including null, selects privacy. A
 * cancel-authorization link is shown only while TermsConfigUtil reports the terms valid.
 * Confirming the cancel dialog logs the user out and reinitializes the terms config when the
 * logout callback returns.
 */
package com.alvivel.android.student.activity.userguide;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;

import org.apache.commons.lang3.StringUtils;

import app.launcher.LoginCheckedLauncher;

import app.page.PullRefreshActivity;

import annotation.DubbingPage;

@DubbingPage
public class ServiceTermsActivity extends PullRefreshActivity {

    protected           String agreementType;
    protected           WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_rules);
        agreementType = getIntent().getStringExtra("AGREEMENT_TYPE");
        String url;
        if (StringUtils.equals(agreementType, "EULA")) {
            setMiddleText(R.string.user_agreement);
            url = getString(R.string.eula_url);
        } else {
            setMiddleText(R.string.alo7_privacy);
            url = getString(R.string.privacy_url);
        }

        // The cancel link opens a confirm dialog; the toolbar's left area simply closes the
        // screen.
        findViewById(R.id.tv_cancel_auth).setOnClickListener(this::onCancelAuthClick);
        findViewById(com.alvivel.android.dubbing.R.id.lib_title_left_layout).setOnClickListener(this::onBackClick);

        // The link is hidden (GONE) when terms are not valid, so there is nothing to withdraw.
        findViewById(R.id.tv_cancel_auth).setVisibility(TermsConfigUtil.isTermsValid() ? View.VISIBLE : View.GONE);

        webView = findViewById(com.alvivel.android.dubbing.R.id.web_view);
        webView.loadUrl(url);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setWhiteBackground();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCancelAuthClick(View view) {
        showCancelAuthDialog();
    }

    /**
     * The "agree" button only dismisses the dialog; only "cancel authorization" leads to logout.
     */
    private void showCancelAuthDialog() {
        Alo7Dialog.create(this)
                .setTitle(getString(R.string.privacy_terms_permission))
                .setMessage(getString(R.string.cancel_privacy_policy_dialog_content))
                .setRightButton(getString(R.string.agree_auth), (dialog, which) -> dismissDialog(dialog, which))
                .setLeftButton(getString(R.string.cancel_authorization), (dialog, which) -> onConfirmCancelAuth(dialog, which))
                .show();
    }

    private void onConfirmCancelAuth(DialogInterface dialog, int which) {
        dialog.dismiss();
        submitPrivacyChoice();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void submitPrivacyChoice() {
        // Logs out and, in the callback, reloads the terms config; the upload result flag is
        // ignored.
        UserSession.logoutWithCallback("", this::onPrivacyResult);
    }

    private void onPrivacyResult(boolean uploadSuccess) {
        TermsConfigUtil.init(this);
    }

    /**
     * Passes -1 as the request code through startForResult.
     */
    public static void start(Activity activity, String type) {
        startForResult(activity, type, -1);
    }

    public static void startForResult(Activity activity, String agreementType, int requestCode) {
        LoginCheckedLauncher.create(activity)
                .putString("AGREEMENT_TYPE", agreementType)
                .withRequestCode(requestCode)
                .setTargetClass(ServiceTermsActivity.class)
                .start();
    }
}
