/*
 * Reuses the login screen to link a third-party sign-in to a phone account: texts are relabeled,
 * the password login and extra links are hidden, and confirm runs a login followed by a bind
 * request. If the phone account is unknown, a code taken from the error message drives an
 * auth-code login, then the user is loaded and the same bind request is sent. Success and an
 * already-bound error both go to the novice welcome screen with the back stack cleared.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.userguide.NoviceWelcomeActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import annotation.DubbingPage;

import auth.AuthSession;

import common.ToastUtil;
import ui.ViewUtils;

import device.DeviceIdProvider;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import prefs.Preferences;

import subscriber.ActionSubscriber;
import callback.RequestCallback;

import token.TokenUtils;

import ui.ViewHelper;

@DubbingPage
public class ThirdPartyBindPhoneActivity extends LoginActivity {
    /**
     * Uses the session token, falling back to the stored token when the session has none.
     */
    private String getBindAccount() {
        String userId = UserSession.getToken();
        if (TextUtils.isEmpty(userId)) {
            return TokenUtils.getStoredToken();
        }
        return userId;
    }

    @Override
    protected void setupPhoneLoginMode() {
        super.setupPhoneLoginMode();
        topText.setText(R.string.bind_phone_number);
        loginTipText.setText("");
        loginButton.setText(R.string.button_bind);
    }

    @Override
    protected void restoreAccount() {
        // Reads the same extra key that onBackToLoginClick writes, so the typed account carries
        // between the two screens.
        String mAccount = getIntent().getStringExtra("key_input_account");
        accountEdit.setText(mAccount);
    }

    /**
     * Built inside each chain's flatMap, so the tokens are read only after the login step has
     * completed.
     */
    protected Completable createBindRequest() {
        {
            String jwtToken = Preferences.getString("oauthToken", null);
            String accessToken = "Bearer " + getBindAccount();
            return JWTHandler.bindOauth(jwtToken, accessToken);
        }
    }

    /**
     * Returns to LoginActivity with clear-top, carrying the typed account.
     */
    protected void onBackToLoginClick(View view) {
        ViewUtils.hideKeyboard(view);
        navigator().setTargetClass(LoginActivity.class)
                .putString("key_input_account", accountEdit.getText())
                .startWithClearTop(true);
    }

    /**
     * Runs when the phone login reports an unknown account. An empty parsed code shows a
     * login-failed toast and stops. Otherwise the code is used to log in for the "student-api"
     * client, then the user is loaded and the bind request is sent.
     */
    protected void bindThirdPartyAccount(ApiError apiError) {
        String guestId = TokenUtils.parseCode(apiError.getMessage());

        if (TextUtils.isEmpty(guestId)) {
            ToastUtil.show(getString(R.string.login_failed));
            return;
        }

        showLoading();
        JWTHandler.loginWithAuthCode(guestId, DeviceIdProvider.getDeviceId(), account, "student-api", AppUtil.getClientId())
                .flatMap(new Function<AuthSession, ObservableSource<User>>() {
                    @Override
                    public ObservableSource<User> apply(AuthSession authSession) {
                        return UserHelper2.getInstance().loadUser();
                    }
                })
                .flatMapCompletable(new Function<User, CompletableSource>() {
                    @Override
                    public CompletableSource apply(User user1) {
                        return createBindRequest();
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(bindToEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback(this) {
                    @Override
                    public void onFailure(ApiError apiError) {
                        hideLoading();
                        String errorCode = apiError.getCode();
                        // A missing error code is logged as a failed login and gets the callback's
                        // default handling.
                        if (errorCode == null) {
                            logLoginResult(false);
                            super.onFailure(apiError);
                            return;
                        }

                        switch (errorCode) {
                            // Both already-bound codes are treated as a successful login.
                            case "error.account_service.bad_request.oauth2.user_already_bind": // fall through
                            case "error.account_service.bad_request.oauth2.third_user_already_bind":
                                logLoginResult(true);
                                navigator().setTargetClass(NoviceWelcomeActivity.class).startWithClearTop(true);
                                finish();
                                return;
                            // An invalid authorization code only shows a toast; no login result is
                            // logged.
                            case "error.account_service.forbidden.authorization_code_is_invalid":
                                ToastUtil.show(getString(R.string.auth_code_expired));
                                return;
                            default:
                                logLoginResult(false);
                                super.onFailure(apiError);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        hideLoading();
                        logLoginResult(true);
                        if (UserSession.getUser() != null) {
                            LogCollector.login(UserSession.getId(), UserSession.getUuid(), UserSession.getPassportId(),
                                    getString(R.string.client_type));
                        }
                        navigator().setTargetClass(NoviceWelcomeActivity.class).startWithClearTop(true);
                        finish();
                    }
                });
    }

    /**
     * Requires the terms box to be checked. It uses the typed account and stops quietly if
     * createLoginObservable returns null. The chain is login, then bind, then user sync, then user
     * load. The loaded user goes to handleLoginResult, and the two not-registered codes switch to
     * bindThirdPartyAccount.
     */
    @Override
    public void onConfirmButtonClick(View view) {
        ViewHelper.hideSoftInput(view);
        if (!termsView.isChecked()) {
            ToastUtil.showWarning(getString(R.string.privacy_terms_toast));
            return;
        }
        account = accountEdit.getText();

        Observable<AuthSession> loginObservable = createLoginObservable();
        if (loginObservable == null) {
            return;
        }

        loginObservable
                .subscribeOn(Schedulers.io())
                .compose(bindToEvent(ActivityEvent.DESTROY))
                .flatMapCompletable(new Function<AuthSession, CompletableSource>() {
                    @Override
                    public CompletableSource apply(AuthSession authSession) {
                        return createBindRequest().andThen(UserHelper2.getInstance().syncUser());
                    }
                })
                .andThen(UserHelper2.getInstance().loadUser())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<User>(this) {
                    @Override
                    public void onResult(User user) {
                        hideLoading();
                        handleLoginResult(user);
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        hideLoading();
                        String error = apiError.getCode();
                        // A missing error code gets the subscriber's default error handling.
                        if (error == null) {
                            super.onApiError(apiError);
                            return;
                        }
                        if (error.equals("login.not_registed") || error.equals("error.account_service.not_found.users")) {
                            bindThirdPartyAccount(apiError);
                        } else {
                            handleLoginError(apiError);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base screen's setup runs in phone login mode.
        passwordLogin = false;
        super.onCreate(savedInstanceState);
        // The right title button leads back to the normal login screen.
        findViewById(com.alvivel.android.dubbing.R.id.lib_title_right_layout).setOnClickListener(this::onBackToLoginClick);
        ViewHelper.hide(forgetPasswordText);

        ViewHelper.hide(otherLoginText);
        setRightVisibility(View.INVISIBLE);
        // The terms box starts unchecked, so the user must tick it before confirm does anything.
        termsView.setChecked(false);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setRightTextWithColor(R.string.login, com.alvivel.android.commonlib.R.color.alo7_blue);
    }
}
