/*
 * Runs the student login screen, which switches between password login (phone number or passport
 * id with a password) and phone login with an SMS code, chosen by the passwordLogin flag. onCreate
 * binds the views, applies the current mode, sets up the login button's enabled state and restores
 * the last account. A confirm click builds a login request from the fields, then checks integrity
 * and fetches user info. handleLoginResult or handleLoginError then finishes the attempt, mapping
 * server error codes to field errors or to follow-up screens. Each attempt and its result are
 * recorded through LogCollector.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auth.AuthSession;

import cache.AuthCodeHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7jwt.JWTHandler;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.userguide.NoviceBindPhoneActivity;
import com.alvivel.android.student.activity.userguide.RetrievePasswordValidatePhoneActivity;
import com.alvivel.android.student.activity.userguide.SetPasswordActivity;
import com.alvivel.android.student.activity.userguide.ValidatePhoneActivity;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.FormSubmitHandler;
import com.alvivel.android.student.view.TermsEntryView;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.common.collect.Lists;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle3.android.ActivityEvent;

import common.ToastUtil;
import common.ViewClickHelper;

import device.DeviceIdProvider;

import error.ServerApiError;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import annotation.DubbingPage;

import subscriber.ActionSubscriber;
import network.ErrorHandler;
import callback.RequestCallback;

import prefs.Preferences;

import text.StringUtil;

import ui.ViewUtils;

@DubbingPage
@Route(path = "/mine/login", extras = 100)
public class LoginActivity extends PresenterBaseActivity {

  protected BaseAlo7EditText accountEdit;
  protected BaseAlo7EditText codeEdit;
  protected TextView otherLoginText;
  protected TextView loginTipText;
  protected View separateLine;
  protected TextView forgetPasswordText;
  protected Button loginButton;
  protected TextView topText;
  protected TextView errorText;
  /**
   * Selects the login mode. otherLogin flips it, and refreshLoginMode, createLoginObservable, the
   * logging methods and handleLoginError read it to pick fields, requests, event keys and error
   * routes.
   */
  protected boolean passwordLogin = true;
  /**
   * Copy of the account text taken at confirm click. It is sent in the login request and saved as
   * the remembered account in handleLoginResult.
   */
  protected String account = "";
  protected TermsEntryView termsView;
  protected LinearLayout selectHostLayout;
  protected TextView setHostPortText;
  protected RelativeLayout debugLayout;

  private void hideDebugViews() {
    ViewUtils.setGone(selectHostLayout);
    ViewUtils.setGone(debugLayout);
  }

  /**
   * Must run after setContentView and before any method that uses the view fields. It also wires
   * the mode toggle, the title's right-side register action and the forget-password link.
   */
  private void bindViews2() {
    loginButton = findViewById(R.id.login);
    accountEdit = findViewById(R.id.login_account);
    codeEdit = findViewById(R.id.login_code);
    otherLoginText = findViewById(R.id.other_login);
    separateLine = findViewById(R.id.separate_line);
    forgetPasswordText = findViewById(R.id.forget_password);
    topText = findViewById(R.id.top_text);
    loginTipText = findViewById(R.id.login_tip);
    errorText = findViewById(R.id.error_text);
    setHostPortText = findViewById(R.id.set_host_port);
    debugLayout = findViewById(R.id.debug_layout);
    selectHostLayout = findViewById(R.id.select_host_for_debug);
    termsView = findViewById(R.id.terms);
    otherLoginText.setOnClickListener(this::otherLogin);
    findViewById(com.alvivel.android.dubbing.R.id.lib_title_right_layout).setOnClickListener(this::openRegister);
    forgetPasswordText.setOnClickListener(this::onForgetPasswordClick);
  }

  /**
   * Unchecks the terms box before subscribing the enable-state stream, so the login button starts
   * disabled until the terms are accepted again.
   */
  private void resetInputs() {
    codeEdit.disableRightText();
    termsView.setChecked(false);
    bindButtonEnableState();
  }

  private void onForgetPasswordClick(View view) {
    forgetPassword(view);
  }

  private void bindButtonEnableState() {
    // combineLatest emits only after all three sources have emitted. The RxBinding text and
    // checked streams emit their current value on subscribe, so the button state is computed at
    // once and again on every change. Example: account "13800000000", empty code and a checked box
    // give false.
    Observable.combineLatest(RxTextView.textChanges(accountEdit.getEditText()),
            RxTextView.textChanges(codeEdit.getEditText()), RxCompoundButton.checkedChanges(termsView.getCompoundCheckedButton()),
            new Function3<CharSequence, CharSequence, Boolean, Boolean>() {
              @Override public Boolean apply(CharSequence sequence, CharSequence sequence2,
                  Boolean checked) {
                return !TextUtils.isEmpty(sequence) && !TextUtils.isEmpty(sequence2) && checked;
              }
            })
            .subscribe(new Consumer<Boolean>() {
              @Override public void accept(Boolean aBoolean) {
                loginButton.setEnabled(aBoolean);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) {
                // errors are ignored
              }
            });
  }

  /**
   * Passes whatever is typed in the account field to the register screen, so the user does not
   * retype it.
   */
  protected void openRegister(View view) {
    ViewClickHelper.onViewClick(view);
    getActivityJumper().to(RegisterActivity.class).putString(
            "key_input_account", accountEdit.getText()).jumpWithFlag(true);
  }

  protected void logLoginResult(boolean isSuccess) {
    logLoginEvent(isSuccess, null, null);
  }

  /**
   * On success, the user's id, uuid and passport id are recorded before the event. The event key
   * is "login." plus the method plus a result suffix. Password login with fewer than 11 characters
   * counts as a passport id, so "12345" succeeding logs "login.passport_id+password.success".
   * Events are only logged when logEvent is empty, which is always the case through
   * logLoginResult.
   */
  protected void logLoginEvent(boolean isSuccess, String logEvent, String page) {
    if (isSuccess) {
      LogCollector
          .login(UserSession.getId(), UserSession.getUuid(), UserSession.getPassportId(),
              getString(R.string.client_type));
    }

    String resultSuffix = isSuccess ? ".success" : ".fail";
    String logRootKey = "login";
    LogDataMap dataMap = new LogDataMap();
    dataMap.put("mobile", accountEdit.getText());

    if (StringUtil.isEmpty(logEvent)) {
      if (passwordLogin) {
        if (accountEdit.getText().length() < 11) {
          LogCollector.event(logRootKey + ".passport_id+password" + resultSuffix,
              accountEdit.getText());
        } else {
          LogCollector.event(logRootKey + ".mobile+password" + resultSuffix, null, dataMap);
        }
      } else {
        LogCollector.event(logRootKey + ".mobile+sms_code" + resultSuffix, null, dataMap);
      }
    }
  }

  /**
   * A null error code falls back to generic API error handling and logs a failed login. Known
   * codes either mark the fields and set errorText, or open a follow-up screen.
   */
  protected void handleLoginError(ApiError apiError) {
    String errCode = apiError.getErrorCode();
    if (errCode == null) {
      super.handleApiError(apiError);
      ErrorHandler.handle(this, apiError);
      logLoginResult(false);
      return;
    }
    boolean isLoginSuccessful = false;
    switch (errCode) {
      case "login.invalid_verify_code":
      case "error.account_service.invalid.sessions.phone_and_sms_mismatch":
        codeEdit.showError();
        errorText.setText(R.string.verify_code_err);
        break;
      case "login.invalid_passport_id_on_study_card":
      case "login.study_card_is_migrated":
        String inputAccount = accountEdit.getText();
        String phone;
        // A migrated study card puts the new bound phone number from the error data into the
        // account field. An invalidated passport id puts the original study card id there instead.
        // Both cast the error to ServerApiError to read its data.
        if ("login.study_card_is_migrated".equals(errCode)) {
          errorText.setText(
              String.format(getString(R.string.passport_id_content_moved), inputAccount));
          // 此时后端提供的是换绑后手机号
          phone = ((ServerApiError) apiError).getData().get("mobile_phone").toString();
        } else {
          errorText.setText(
              String.format(getString(R.string.passport_id_content_invalidated), inputAccount));
          // 此时后端提供的是原学籍卡
          phone = ((ServerApiError) apiError).getData().get("passport_id").toString();
        }
        // Moves the cursor to the end of the replaced account, marks the field, and clears the
        // password so the user retypes it.
        accountEdit.getEditText().setText(phone);
        accountEdit.getEditText().setSelection(phone.length());
        accountEdit.showError();
        codeEdit.getEditText().setText("");
        break;
      case "login.invalid_mobile_phone_or_password":
      case "error.account_service.invalid.sessions.mobile_phone_or_password":
      case "login.invalid_passport_id":
      case "login.invalid_password":
        accountEdit.showError();
        codeEdit.showError();
        errorText.setText(R.string.account_or_password_error);
        break;
      case "login.mobile_phone_is_not_validated":
        Map maps = apiError.getData();
        String mobilePhone = "";
        if (maps != null && maps.containsKey("mobile_phone")) {
          mobilePhone = maps.get("mobile_phone").toString();
        }
        getActivityJumper().to(ValidatePhoneActivity.class)
                .putString("mobile_phone", mobilePhone)
                .jump();
        // Opening phone validation counts as a successful login for logging, as does opening
        // set-password below. Opening the bind-phone screen leaves the flag false.
        isLoginSuccessful = true;
        break;
      case "login.should_bind_mobile_phone":
        // The account is passed as a passport id in password mode and as a phone number in SMS
        // mode.
        String key = passwordLogin ? "passport_id" : "mobile_phone";
        getActivityJumper().to(NoviceBindPhoneActivity.class)
                .putString(key, accountEdit.getText())
                .putBoolean("skip_bind_mobile", false)
                .putString("action", "default")
                .putBoolean("exist_user", false)
                .jump();
        break;
      case "error.account_service.not_found.users":
        // 用户不存在
        if (passwordLogin) {
          accountEdit.showError();
          codeEdit.showError();
          errorText.setText(R.string.account_or_password_error);
          break;
        }
        // In SMS mode an unknown user is sent to set a password, using the authorization code from
        // the error data. Without a code only a toast is shown, and the early return skips result
        // logging.
        String authCode = AuthCodeHelper.getAuthorizationCode(apiError.getData());
        if (TextUtils.isEmpty(authCode)) {
          ToastUtil.show(getString(R.string.login_failed));
          return;
        }
        getActivityJumper().to(SetPasswordActivity.class).putString("authorizationCode", authCode)
                .putString("mobile_phone", accountEdit.getText()).jump();
        isLoginSuccessful = true;
        break;
      case "error.account_service.bad_request.oauth2.user_already_bind":
        accountEdit.showError();
        codeEdit.showError();
        errorText.setText(R.string.account_already_bind);
        break;
      case "error.account_service.bad_request.oauth2.third_user_already_bind":
        accountEdit.showError();
        codeEdit.showError();
        errorText.setText(R.string.wechat_already_bind);
        // continues into the generic error handling below
      default:
        // Also reached from the third-party already-bound case above, which sets its own message
        // first.
        super.handleApiError(apiError);
        ErrorHandler.handle(this, apiError);
        break;
    }
    logLoginResult(isLoginSuccessful);
  }

  /**
   * The remembered account is saved even when user is null. A null user is logged as a failed
   * login.
   */
  protected void handleLoginResult(User user) {
    // keep the login account, so that user don't need to always input account
    Preferences.putString("key_login_account", account);
    refreshData();
    if (null != user) {
      logLoginResult(true);
      updateUserWithSource(user, accountEdit.getText());
    } else {
      logLoginResult(false);
    }
  }

  /**
   * Configures both fields for phone number plus six-digit SMS code and hides the forget-password
   * link.
   */
  protected void setupPhoneLoginMode() {

    ViewUtils.setGone(forgetPasswordText);
    ViewUtils.setGone(separateLine);
    ViewUtils.setVisible(loginTipText);

    accountEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONENUM);
    codeEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.VERIFYCODE);

    loginTipText.setText(R.string.no_register_phone_tip);
    codeEdit.getEditText().setText(null);
    otherLoginText.setText(R.string.account_password_login);
    topText.setText(R.string.phone_number_login);
    accountEdit.setIconAndHint(R.drawable.ic_phone_num, getString(R.string.input_phone_num),
        getString(R.string.input_phone_number_error_message));
    accountEdit.setEditInputType(InputType.TYPE_CLASS_NUMBER);

    codeEdit.setIconAndHint(R.drawable.ic_verify_code, getString(R.string.input_sms_verify_code),
        getString(R.string.verification_code_error_message));
    codeEdit.setMaxLength(6);

    // Enables the send-code action only if an account is already present when switching modes. The
    // text listener below re-evaluates it on each edit.
    if (StringUtil.isNotEmpty(accountEdit.getText())) {
      codeEdit.enableRightText();
    } else {
      codeEdit.disableRightText();
    }

    accountEdit.setOnTextChangedListener(new BaseAlo7EditText.TextValidator() {
      @Override
      public boolean isValid(String text) {
        // Send-code is enabled only at exactly 11 characters and only when no countdown is
        // running. Example: 10 digits disable it, 11 enable it. This validator always returns
        // false.
        if (text.length() == 11 && !codeEdit.isCountingDown()) {
          codeEdit.enableRightText();
        } else {
          codeEdit.disableRightText();
        }
        return false;
      }
    });

    codeEdit.setRightTextClickListener(new BaseAlo7EditText.RightTextClickListener() {
      @Override public void onClick() {

        // Sending a code requires the terms box to be checked, just like logging in.
        if (!termsView.isChecked()) {
          ToastUtil.showMessage(getString(R.string.privacy_terms_toast));
          return;
        }

        // The phone input type is set again before validating, so validate checks the field by
        // phone-number rules.
        accountEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONENUM);
        if (accountEdit.validate()) {
          // The countdown starts before the request goes out. The trimmed phone is captured now,
          // so later edits do not change the number shown in the tip.
          codeEdit.startDefaultCountDown(LoginActivity.this);
          final String sentPhone = accountEdit.getText().trim();
          JWTHandler.sendVerifyCode(accountEdit.getText(), "REGISTER_AND_LOGIN",
              "student-api", "USER", getString(R.string.sms_code_sign))
              .subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new RequestCallback(LoginActivity.this) {
                @Override public void onSuccess() {
                  // This masks the middle four digits, so "12345678901" shows as "123****8901". It
                  // relies on the input being at least 11 characters, which validate is expected to
                  // enforce.
                  String sendBindPhoneMessageRes = getResources()
                      .getString(R.string.bing_phone_send_message,
                              sentPhone
                                      .substring(0, 3) + "****" + sentPhone
                                      .substring(7, 11));
                  loginTipText.setText(sendBindPhoneMessageRes);
                }
              });
        } else {
          accountEdit.showError();
          errorText.setText(R.string.input_phone_number_error_message);
        }
      }
    });
  }

  /**
   * An account passed in the intent wins, except the sentinel "key_input_account_default", which
   * leaves the field untouched. If no account is passed, the account saved by handleLoginResult is
   * used, or "" if none was saved.
   */
  protected void restoreAccount() {
    String inputAccount = getIntent().getStringExtra("key_input_account");
    if (StringUtil.isNotEmpty(inputAccount)) {
      if (!"key_input_account_default".equals(inputAccount)) {
        accountEdit.setText(inputAccount);
      }
    } else {
      accountEdit.setText(
              Preferences.getString(
                      "key_login_account", ""));
    }
  }

  /**
   * Clears any old error. FLAG_SECURE is set only while a password is typed, which keeps the
   * window out of screenshots and non-secure displays, and it is cleared in SMS mode.
   */
  protected void refreshLoginMode() {
    errorText.setText("");
    if (passwordLogin) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
          WindowManager.LayoutParams.FLAG_SECURE);
      setupPasswordLoginMode();
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
      setupPhoneLoginMode();
    }
  }

  /**
   * Prefills the retrieval screen only when the account is a valid phone number; otherwise null is
   * passed.
   */
  public void forgetPassword(View view) {
    ViewClickHelper.onViewClick(view);
    String mobile =
            AppUtil.isValidPhone(accountEdit.getText())
                    ? accountEdit.getText()
                    : null;
    getActivityJumper().to(RetrievePasswordValidatePhoneActivity.class)
            .putString("mobile_phone", mobile).jump();
  }

  @Override
  public void onBackPressed() {
    // Drops both stored interrupted-route keys before the default back handling runs.
    Preferences.remove("login_interrupted_router_uri");
    Preferences.remove("interrupted_router_uri");
    super.onBackPressed();
  }

  @Override
  public void onConfirmButtonClick(View view) {
    super.onConfirmButtonClick(view);
    ViewUtils.hideSoftInput(view);

    // Accepting the terms is checked before any validation or request.
    if (!termsView.isChecked()) {
      ToastUtil.showMessage(getString(R.string.privacy_terms_toast));
      return;
    }

    account = accountEdit.getText();
    Observable<AuthSession> requestServerObs = createLoginObservable();
    // A null observable means validation failed. Loading was not shown in that case, so nothing
    // needs undoing.
    if (requestServerObs == null) {
      return;
    }
    // The chain runs the login, then the integrity check, then refreshUserInfo, whose User reaches
    // onSuccess. Any failure along the chain goes to onFailure. Both paths hide the loading that
    // createLoginObservable showed.
    requestServerObs
        .subscribeOn(Schedulers.io())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .flatMapCompletable((Function<AuthSession, CompletableSource>) authSession -> UserHelper2.getUserHelper().checkIntegrity()
        )
        .andThen(UserHelper2.getUserHelper().refreshUserInfo())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ActionSubscriber<User>(this) {
          @Override
          public void onSuccess(User user) {
            hideLoading();
            handleLoginResult(user);
          }

          @Override
          public void onFailure(ApiError apiError) {
            hideLoading();
            handleLoginError(apiError);
          }
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    bindViews2();
    // The form handler needs the views bound above. restoreAccount runs after resetInputs, so a
    // restored account feeds the enable-state stream.
    binding =
            new FormSubmitHandler(
                    Lists.newArrayList(accountEdit, codeEdit),
                    loginButton, errorText, this);
    refreshLoginMode();
    resetInputs();
    // The page name follows the starting mode, and otherLogin swaps it later.
    setPageName(passwordLogin ? "login_password_setting" : "signup_sms_setting");
    restoreAccount();
    hideDebugViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the AuthCodeHelper state that handleLoginError reads authorization codes from.
    AuthCodeHelper.release();
  }

  public void otherLogin(View view) {
    ViewClickHelper.onViewClick(view);
    // Ends the logging transaction under the old page name, swaps the name, and begins a new one.
    // Doing this in a different order would attribute the page time to the wrong page.
    LogCollector.endTransaction("page.end", getPageName(), getPageEndParams());
    if ("signup_sms_setting".equals(getPageName())) {
      setPageName("login_password_setting");
    } else {
      setPageName("signup_sms_setting");
    }
    LogCollector.beginTransaction("page.begin", getPageName(), getPageBeginParams());

    // The flag must flip before refreshLoginMode, which configures the fields for the new mode.
    passwordLogin = !passwordLogin;
    refreshLoginMode();
    codeEdit.reset();
    accountEdit.requestFocus();
    accountEdit.showSoftInput();
  }

  @Override
  protected void bindViews() {
    super.bindViews();
    setRightText(R.string.register, com.alvivel.android.commonlib.R.color.alo7_blue);
    // With the disable_back extra, the toolbar's back icon is removed and its click is cleared, so
    // the toolbar offers no way back.
    boolean disableBack = getIntent().getBooleanExtra("disable_back", false);
    if (disableBack) {
      leftIcon.setImageResource(0);
      clearLeftClick();
    }
  }

  @Override
  protected void setupToolbar() {
    super.setupToolbar();
    setRightText2("");
    setWhiteBackground();
  }

  /**
   * Configures the account field for a phone number or passport id with numeric input. The
   * password field is capped at 20 characters and limited to letters, digits and the listed
   * symbols.
   */
  protected void setupPasswordLoginMode() {
    ViewUtils.setVisible(forgetPasswordText);
    ViewUtils.setVisible(separateLine);
    ViewUtils.setInvisible(loginTipText);

    accountEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONEORPID);
    codeEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PASSWORD_LEGACY);
    codeEdit.initPasswordMode();

    topText.setText(R.string.account_password_login);
    codeEdit.getEditText().setText(null);
    otherLoginText.setText(R.string.phone_number_login);
    accountEdit.setIconAndHint(R.drawable.ic_account, getString(R.string.input_phone_num_pid),
        getString(R.string.account_no_exist));

    codeEdit
        .setIconAndHint(R.drawable.ic_password, getString(R.string.input_password), getString(R.string.password_err));
    accountEdit.setEditInputType(InputType.TYPE_CLASS_NUMBER);
    codeEdit.setMaxLength(20);
    codeEdit.setInputTypeAndDigits(
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
        "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ~!@#$%^&*()_+`-={}:;<>?,./");
  }

  /**
   * Password mode validates only the account. SMS mode first resets both input types, then
   * validates both fields. On success it shows loading, logs the attempt event without a result
   * suffix, and returns the request. It returns null when validation fails.
   */
  protected Observable<AuthSession> createLoginObservable() {
    LogDataMap dataMap = new LogDataMap();
    dataMap.put("mobile", account);
    if (passwordLogin) {
      if (accountEdit.validate()) {
        showLoading("");
        if (account.length() < 11) {
          LogCollector.event("login.passport_id+password", account);
        } else {
          LogCollector.event("login.mobile+password", null, dataMap);
        }
        return JWTHandler.loginByPassword(account, "USER",
                "student-api", DeviceIdProvider.getDeviceId(), codeEdit.getText());
      }
    } else {
      accountEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONENUM);
      codeEdit.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.VERIFYCODE);
      if (accountEdit.validate() && codeEdit.validate()) {
        showLoading("");
        LogCollector.event("login.mobile+sms_code", null, dataMap);
        return JWTHandler.loginBySmsCode(account, "USER",
                "student-api", DeviceIdProvider.getDeviceId(), codeEdit.getText());
      }
    }
    return null;
  }
}
