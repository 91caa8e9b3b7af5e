/*
 * Final step of setting a login password once an authorization code exists. onCreate closes the
 * screen unless both the phone number and the authorizationCode extra are present, then wires the
 * button to onClick. onClick validates the first entry, checks both entries match, then sets the
 * password through JWTHandler and chains a user-info refresh; success opens NoviceWelcomeActivity
 * over a cleared stack, and an invalid code shows its own toast.
 */
package com.alvivel.android.student.activity.userguide;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import annotation.DubbingPage;

import auth.AuthSession;

import subscriber.ActionSubscriber;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.User;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import device.DeviceIdProvider;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

import common.ToastUtil;

import ui.ViewUtils;

@DubbingPage
public class SetPasswordActivity extends PasswordBaseActivity implements View.OnClickListener {

    /**
     * Holds the authorizationCode extra, not the typed password.
     */
    protected String newPassword;

    public void initState() {
        getBinding().topText.setText(R.string.set_login_password);
        getBinding().newPassword.setHint(getString(R.string.set_login_password_new_password_hint));
        getBinding().btnNextStep.setText(R.string.button_text_sure);
        getBinding().btnNextStep.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Blocks further taps on the button for 1000 ms.
        ViewUtils.preventRepeatedClick(v, 1000);
        String fstPhrase = getBinding().newPassword.getText().trim();
        String secPhrase = getBinding().confirmPassword.getText().trim();
        // Only the first entry goes through validate; the second just has to equal it after
        // trimming.
        if (getBinding().newPassword.validate()) {
            if (fstPhrase.equals(secPhrase)) {
                // Shows the waiting state; both subscriber callbacks call refresh to leave it.
                showEmptyState();
                // Arguments are the authorization code, device id, phone number, the fixed client
                // name "student-api" and the typed password; work runs on an io thread, ends at
                // DESTROY, and results arrive on the main thread.
                JWTHandler.setPasswordByAuthorizationCode(newPassword, DeviceIdProvider.getDeviceId(), this.mobilePhone, "student-api", fstPhrase).flatMap(new Function() {
                    // flatMap starts the user-info refresh only after the password call emits, so
                    // the subscriber receives the refreshed User.
                    public ObservableSource refreshUserInfo(AuthSession auth) {
                        return UserHelper2.getUserHelper().refreshUserInfo();
                    }

                    @Override
                    public Object apply(Object o) {
                        return refreshUserInfo((AuthSession) o);
                    }
                }).subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ActionSubscriber<User>(this) {
                            @Override
                            public void handleError(ApiError error) {
                                SetPasswordActivity.this.refresh();
                                // An invalid authorization code gets a dedicated toast; every
                                // other error uses the default handling.
                                if ("error.account_service.forbidden.authorization_code_is_invalid".equals(error.getErrorCode())) {
                                    ToastUtil.show(SetPasswordActivity.this.getString(R.string.auth_code_expired));
                                } else {
                                    super.handleError(error);
                                }
                            }

                            @Override
                            public void handleData(User user) {
                                SetPasswordActivity.this.refresh();
                                // startWithClearTop(true) plus finish leaves the welcome screen on
                                // top with this screen gone.
                                SetPasswordActivity.this.getNavigator()
                                        .target(NoviceWelcomeActivity.class)
                                        .startWithClearTop(true);
                                SetPasswordActivity.this.finish();
                            }
                        });
            } else {
                getBinding().confirmPassword.showErrorBackground();
                getBinding().errorText.setText(getString(R.string.verify_password_error_message));
            }
        } else {
            getBinding().newPassword.showErrorBackground();
            getBinding().errorText.setText(getBinding().newPassword.getErrorMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the password screen out of screenshots and recent-apps previews
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initState();
        // Starts with the confirm button off.
        updateConfirmButtonState(false);

        // Closes at once when StringUtils.isEmpty is true for mobilePhone or the authorization code.
        newPassword = getIntent().getStringExtra("authorizationCode");
        if (StringUtils.isEmpty(this.mobilePhone) || StringUtils.isEmpty(newPassword)) {
            finish();
        }
        // finish() does not stop onCreate, so this line also runs on a screen that is closing.
        getBinding().btnNextStep.setOnClickListener(this);
    }
}
