/*
 * Final step of password recovery: takes the phone and SMS ticket from the previous screen and
 * submits a new password. The button is enabled once the new and confirm fields are non-empty; the
 * old-password field is not required. After the new password passes validation and both entries
 * match, JWTHandler.resetPassword is called, and resetCallback either marks the relevant field
 * with an error or shows success and opens LoginActivity with the stack cleared above it.
 */
package com.alvivel.android.student.activity.userguide;

import android.os.Bundle;
import android.view.View;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.LoginActivity;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.launcher.LoginCheckedLauncher;

import org.apache.commons.lang3.StringUtils;

import callback.RequestCallback;

import common.ToastUtil;

import ui.ViewUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import annotation.DubbingPage;

@DubbingPage
public class ResetPasswordActivity extends PasswordBaseActivity implements View.OnClickListener {

    /**
     * Turns known reset error codes into field errors: an illegal password marks the new-password
     * field, and an invalid ticket or missing user shows the SMS-failure text. Any other code goes
     * to the default handling.
     */
    protected RequestCallback resetCallback = new RequestCallback(this) {
        @Override
        public void onError(ApiError error) {
            refresh();
            if (StringUtils.equals("error.account_service.bad_request.password.illegal", error.getCode())) {
                getBinding().newPassword.showErrorBackground();
                getBinding().errorText.setText(getString(R.string.input_password_error_message));
            } else if (StringUtils.equals("error.account-service.message.ticket_invalid", error.getCode()) ||
                    StringUtils.equals("error.account_service.not_found.users", error.getCode())) {
                getBinding().newPassword.showErrorBackground();
                getBinding().errorText.setText(getString(R.string.sms_validate_failed));
            } else {
                super.onError(error);
            }
        }

        @Override
        public void onSuccess() {
            refresh();
            ToastUtil.showSuccess(getString(R.string.password_reset_succ));
            LoginCheckedLauncher.create(ResetPasswordActivity.this)
                                .setTargetClass(LoginActivity.class)
                                .startWithClearTop(true);
        }
    };
    /**
     * Ticket from the "smsTicket" extra; the previous screen sends "" when verification returned
     * none.
     */
    private String smsTicket;

    public void setupViews() {
        getBinding().topText.setText(R.string.reset_login_password);
        getBinding().btnNextStep.setText(R.string.button_text_sure);
        getBinding().btnNextStep.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsTicket = getIntent().getStringExtra("smsTicket");
        setupViews();
        // false leaves the old-password field out of the enable check, since a reset has no
        // current password.
        updateConfirmButtonState(false);

        if (StringUtils.isEmpty(mobilePhone)) {
            // finish() only schedules closing, so the click listener below is still set up.
            super.finish();
        }
        getBinding().btnNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores repeat taps for 1000 ms to avoid sending the reset request twice.
        ViewUtils.preventRapidClick(v, 1000);
        // Both entries are trimmed before comparison, so "abc " and "abc" count as a match.
        String password = getBinding().newPassword.getText().trim();
        String confirmedPassword = getBinding().confirmPassword.getText().trim();

        // Only the new password is validated against the rules; the confirm field only has to be
        // equal to it.
        if (getBinding().newPassword.validate()) {
            // validate check succ, but we should verify the two password input is the same or not.
            if (password.equals(confirmedPassword)) {
                // the two password inputs are both the same,and meet the rules above. The password
                // can be submitted
                showEmptyState();
                JWTHandler.resetPassword(mobilePhone, password, "student-api", smsTicket)
                           .subscribeOn(Schedulers.io())
                           .compose(bindUntil(ActivityEvent.DESTROY))
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(resetCallback);
            } else {
                getBinding().confirmPassword.showErrorBackground();
                getBinding().errorText.setText(getString(R.string.verify_password_error_message));
            }
        } else {
            // validate failed.
            getBinding().newPassword.showErrorBackground();
            getBinding().errorText.setText(getBinding().newPassword.getErrorMessage());
        }
    }
}
