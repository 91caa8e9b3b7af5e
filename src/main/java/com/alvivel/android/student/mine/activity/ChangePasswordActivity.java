/*
 * Lets a student change their password on the shared password form. onCreate reveals the
 * old-password field, relabels the submit button and hands the three inputs to a
 * FormSubmitHandler. onConfirmButtonClick checks that the new and confirm entries match, and only
 * then calls changePassword, which sends the request with the session token and maps the server's
 * answer back onto the form. Two known error codes mark a specific field and write a message into
 * errorText; other failures go to RequestCallback's own handling, and success closes the screen.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.userguide.PasswordBaseActivity;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.FormSubmitHandler;
import com.anyang.android.student.R;
import com.google.common.collect.Lists;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.databinding.ActivityPasswordBaseBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import text.StringUtils;
import callback.RequestCallback;
import common.ToastUtil;
import ui.ViewUtils;

@Route(path = "/settings/updatepwd")
public class ChangePasswordActivity extends PasswordBaseActivity {

    private void changePassword(String oldPwd, String newPwd) {
        showProgressDialog("");
        // The token is sent as a Bearer credential, and the last argument names the target
        // service. The call runs on the io scheduler and is disposed when the activity is
        // destroyed, so no callback reaches a dead screen. Results arrive on the main thread
        // because both callbacks touch views.
        JWTHandler.updatePassword("Bearer " + UserSession.getToken(), oldPwd, newPwd, "student-api")
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new RequestCallback(this) {
                            @Override
                            public void onFailure(ApiError error) {
                                // The dialog is hidden first on every failure path, including the
                                // ones passed on to the default handler.
                                ChangePasswordActivity.this.hideProgressDialog();
                                String errorMessage = error.getErrorCode();
                                if (StringUtils.isNotEmpty(errorMessage)) {
                                    // Only two codes are mapped here. A wrong current password
                                    // marks the old-password field, and an illegal new password
                                    // marks the new-password field. Both write their message into
                                    // the shared errorText and skip the default handler.
                                    if ("error.account_service.forbidden.users.invalid_password".equals(errorMessage)) {
                                        ((ActivityPasswordBaseBinding) getBinding()).oldPassword.showErrorBackground();
                                        ((ActivityPasswordBaseBinding) getBinding()).errorText.setText(
                                                ChangePasswordActivity.this.getString(R.string.old_password_err));
                                    } else if ("error.account_service.bad_request.password.illegal".equals(errorMessage)) {
                                        ((ActivityPasswordBaseBinding) getBinding()).newPassword.showErrorBackground();
                                        ((ActivityPasswordBaseBinding) getBinding()).errorText.setText(
                                                ChangePasswordActivity.this.getString(R.string.input_password_error_message));
                                    } else {
                                        // An unrecognised code falls back to RequestCallback's own
                                        // failure handling, as does a missing or empty code.
                                        super.onFailure(error);
                                    }
                                } else {
                                    super.onFailure(error);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                ChangePasswordActivity.this.hideProgressDialog();
                                ToastUtil.showSuccess(ChangePasswordActivity.this.getString(R.string.modify_succ));
                                // Finishing returns the user to the previous screen once the toast
                                // is queued.
                                ChangePasswordActivity.this.finish();
                            }
                        }
                );
    }

    @Override
    public void onConfirmButtonClick(View v) {
        // The base class handling runs before the local match check.
        super.onConfirmButtonClick(v);
        // Both entries are trimmed, so surrounding spaces never count toward a match and are never
        // sent; for example, " abc " and "abc" compare equal.
        String newPwd = ((ActivityPasswordBaseBinding) getBinding()).newPassword.getText().trim();
        String oldPwd = ((ActivityPasswordBaseBinding) getBinding()).oldPassword.getText().trim();
        // A mismatch never reaches the server. It marks the confirm field and shows the
        // verification message instead.
        if (newPwd.equals(((ActivityPasswordBaseBinding) getBinding()).confirmPassword.getText().trim())) {
            changePassword(oldPwd, newPwd);
        } else {
            ((ActivityPasswordBaseBinding) getBinding()).confirmPassword.showErrorBackground();
            ((ActivityPasswordBaseBinding) getBinding()).errorText.setText(getString(R.string.verify_password_error_message));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        setToolbarBackground(com.alvivel.android.commonlib.R.color.alo7_white);
        ((ActivityPasswordBaseBinding) getBinding()).topText.setText(getString(R.string.change_password));
        // The shared layout's old-password field is made visible, since a change needs the current
        // password.
        ViewUtils.show(((ActivityPasswordBaseBinding) getBinding()).oldPassword);
        ((ActivityPasswordBaseBinding) getBinding()).btnNextStep.setText(getString(com.alvivel.android.dubbing.R.string.save));

        updateConfirmButtonState(true);

        // All three fields are registered in this order, together with the submit button and
        // errorText. The handler is kept in the inherited agreementCheckBox field.
        agreementCheckBox = new FormSubmitHandler(
                Lists.newArrayList(new BaseAlo7EditText[]{((ActivityPasswordBaseBinding) getBinding()).oldPassword,
                        ((ActivityPasswordBaseBinding) getBinding()).newPassword,
                        ((ActivityPasswordBaseBinding) getBinding()).confirmPassword}),
                ((ActivityPasswordBaseBinding) getBinding()).btnNextStep,
                ((ActivityPasswordBaseBinding) getBinding()).errorText,
                this
        );
    }
}
