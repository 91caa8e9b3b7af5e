/*
 * First step of password recovery: sends an SMS code with purpose PASSWORD_RESET, then verifies
 * the entered code through JWTHandler.verifySmsCode. On success it opens ResetPasswordActivity
 * with the phone and the smsTicket from the returned AuthSession data. A code mismatch shows an
 * inline error; other failures use the default subscriber handling.
 */
package com.alvivel.android.student.activity.userguide;

import android.view.View;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.library.helper.ApiError;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.launcher.ActivityLauncher;

import auth.AuthSession;

import org.apache.commons.lang3.StringUtils;

import subscriber.ActionSubscriber;

import io.reactivex.Observer;

import device.DeviceIdProvider;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import annotation.DubbingPage;

@DubbingPage
public class RetrievePasswordValidatePhoneActivity extends PhoneVerifyBaseActivity {

    /**
     * Success forwards the AuthSession to handleAuthSession; only the sms_code_not_match error
     * gets custom text.
     */
    private Observer<AuthSession> verifyCodeCallback = new ActionSubscriber<AuthSession>(this) {
        @Override
        public void onError(ApiError e) {
            if (StringUtils.equals("error.account_service.bad_request.messages.sms_code_not_match", e.getCode())) {
                errorText.setText(R.string.verify_err);
            } else {
                super.onError(e);
            }
        }

        @Override
        public void onSuccess(AuthSession authSession) {
            handleAuthSession(authSession);
        }

        public void handleAuthSession(AuthSession authSession) {
            refresh();
            ActivityLauncher activityLauncher = getLauncher().setTargetClass(ResetPasswordActivity.class)
                          .putString("mobile_phone", phoneInput.getText());
            // The ticket is read from the session data as a map; if the session, the data or the
            // key is missing, "" is passed so the next screen always gets the extra.
            if (authSession != null && authSession.getData() != null && authSession.<java.util.Map<String, Object>>getData().get("smsTicket") != null) {
                activityLauncher.putString("smsTicket", authSession.<java.util.Map<String, Object>>getData().get("smsTicket").toString());
            } else {
                activityLauncher.putString("smsTicket", "");
            }
            activityLauncher.start();
        }
    };

    @Override
    public void initLabels() {
        titleText.setText(R.string.retrieve_password);
        promptText.setText("");
        nextButton.setText(R.string.next_step);
        // The next button starts disabled until the inherited input handling enables it.
        nextButton.setEnabled(false);
    }

    @Override
    protected void initState() {
        // Only the invalid-code error is overridden; other inherited error-code fields keep their
        // base values here.
        invalidCodeError = "forget_password.invalid_verify_code";
    }

    @Override
    public void onConfirmButtonClick(View v) {
        super.onConfirmButtonClick(v);
        // Makes sure a device id exists before the verification call is made.
        if (DeviceIdProvider.getDeviceId() == null) {
            DeviceIdProvider.initDeviceId();
        }
        // The code is trimmed before sending, but the phone text is sent as typed.
        JWTHandler.verifySmsCode("student-api", codeInput.getText().trim(), "USER", phoneInput.getText())
                  .subscribeOn(Schedulers.io())
                  .compose(bindUntil(ActivityEvent.DESTROY))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(verifyCodeCallback);
    }

    @Override
    protected void requestVerifyCode() {
        // Errors from sending the code go to the inherited requestErrorCallback.
        JWTHandler.sendVerifyCode(phoneInput.getText(), "PASSWORD_RESET", "student-api", "USER", getString(R.string.sms_code_sign))
                  .subscribeOn(Schedulers.io())
                  .compose(bindUntil(ActivityEvent.DESTROY))
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(requestErrorCallback);
    }

}
