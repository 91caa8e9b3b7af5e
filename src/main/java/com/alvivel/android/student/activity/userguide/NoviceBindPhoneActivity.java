/*
 * Runs the phone-binding step of onboarding on top of PhoneVerifyBaseActivity's phone field, code
 * field and terms view. requestVerifyCode asks for an SMS code and shows a masked copy of the
 * number. onConfirmButtonClick validates the fields and then takes one of two bind paths, chosen
 * by the "bind_mobile" preference. The tryBindMobile2 path can end in a merge-account dialog,
 * which calls mergeAccount2 and then offers a jump to login with the phone saved. On success the
 * user is either stored in UserSession and the screen closes, or passed to updateUser, depending
 * on the "action" extra.
 */
package com.alvivel.android.student.activity.userguide;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.MainActivity;
import com.alvivel.android.student.helper.UserHelper;
import com.alvivel.android.student.helper.UserHelper2;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.util.SessionNavigator;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import observer.UserObserver;

import org.apache.commons.lang3.StringUtils;

import prefs.Preferences;

import subscriber.ActionSubscriber;
import network.ErrorHandler;
import callback.RequestCallback;

import common.HighlightText;
import common.ToastUtil;

import prefs.PrefsUtil;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import annotation.DubbingPage;

@DubbingPage
public class NoviceBindPhoneActivity extends PhoneVerifyBaseActivity {

    /**
     * Current account's passport id from the intent, shown with the other account's id in the
     * merge dialog text.
     */
    private String passportId;

    /**
     * From the "exist_user" extra (false if absent); picks fetchExistUser over fetchUser and is
     * passed to tryBindMobileAndSync.
     */
    private boolean existUser;
    /**
     * When equal to "finish", a successful bind stores the user in UserSession and closes this
     * screen instead of calling updateUser.
     */
    private String action;

    /**
     * Fills the inherited error-code fields with this flow's bind_mobile_phone codes.
     */
    @Override
    protected void initState() {
        phoneUsedError = "bind_mobile_phone.mobile_phone_has_already_been_used";
        invalidCodeError = "bind_mobile_phone.invalid_verify_code";
        userBoundError = "bind_mobile_phone.current_user_has_already_bound_mobile_phone";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setupSkipButton, which reads its own "skip_bind_mobile" extra
        // from the same intent.
        readIntentExtras();
        setRightEnabled(true);
        setupSkipButton();
        termsView.setVisibility(View.VISIBLE);
        // The terms box starts checked, so onConfirmButtonClick only warns if the user unchecks
        // it.
        termsView.setChecked(true);
        // The flag is reset to false each time the screen is created; only the skip button sets it
        // back to true.
        PrefsUtil.putBoolean("KEY_PHONE_BINDED", false);
    }

    @Override
    protected void requestVerifyCode() {
        // Captured before the async request, so the prompt shows the number that was sent even if
        // the input is edited while the request runs.
        final String sentPhone = phoneInput.getText().trim();
        // bindUntil(DESTROY) drops the request if the activity is destroyed, so onSuccess never
        // touches views of a dead screen.
        UserHelper.getInstance()
                  .fetchSmsInfo(phoneInput.getText(), "bind_mobile_phone")
                  .compose(bindUntil(ActivityEvent.DESTROY))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new RequestCallback(this) {
                      // Keeps the first three characters and everything from index 7 on, e.g.
                      // 12345678901 becomes 123****8901; the number must have at least seven
                      // characters for substring(7, length) to work.
                      @Override
                      public void onSuccess() {
                          // 隐藏手机号中间四位
                          String[] params = new String[] {
                                  sentPhone.substring(0, 3) + "****" +
                                  sentPhone.substring(7, sentPhone.length())
                          };
                          String text = getResources().getString(R.string.bing_phone_send_message, params);
                          promptText.setText(text);
                      }
                  });
    }

    @Override
    public void onConfirmButtonClick(View v) {
        super.onConfirmButtonClick(v);
        phoneInput.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONENUM);
        codeInput.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.VERIFYCODE);
        // Both validate calls run before the && test, so each field updates its own state even
        // when the other one fails.
        boolean phoneValid = phoneInput.validate();
        boolean codeValid = codeInput.validate();
        if (phoneValid && codeValid && termsView.isChecked()) {
            String phone = phoneInput.getText();
            String code = codeInput.getText();
            // The "bind_mobile" switch decides the path: tryBindMobile2 with merge handling when
            // on, otherwise tryBindMobileAndSync.
            if (isBindMobileEnabled()) {
                bindPhoneWithVerifyCode(phone, code);
            } else {
                bindNewPhone(phone, code);
            }
        } else if (!phoneValid) {
            // When the phone fails, the code field is reset to its normal background whatever its
            // own result.
            codeInput.showNormalBackground();
        } else if (!codeValid) {
            // Reached only when the phone passed and the code failed, so the phone field is reset
            // to normal.
            phoneInput.showNormalBackground();
        } else {
            // Reached only when both fields pass but the terms box is unchecked.
            ToastUtil.showWarning(getString(R.string.alo7_privacy_check));
        }
    }

    /**
     * True only for the exact string "on"; a missing preference reads as null and selects
     * bindNewPhone.
     */
    private boolean isBindMobileEnabled() {
        return "on".equals(Preferences.getString("bind_mobile", null));
    }

    private void readIntentExtras() {
        passportId = getIntent().getStringExtra("passport_id");
        existUser = getIntent().getBooleanExtra("exist_user", false);
        action = getIntent().getStringExtra("action");
    }

    /**
     * Bind path that can ask to merge accounts: success reloads the user from the server, and each
     * known error code gets its own handling.
     */
    private void bindPhoneWithVerifyCode(String phone, String code) {
        // The bind result is not used directly; the user is fetched again through
        // fetchCurrentUser.
        UserObserver bindPhoneValidator = new UserObserver() {
            public void handleUser(User user) {
                reloadCurrentUser(NoviceBindPhoneActivity.this);
            }

            @Override
            public void onNext(Object o) {
                handleUser((User) o);
            }
        };
        // Maps the API error code to UI feedback, e.g. need_bind_confirm opens the merge dialog
        // using the passport_id in the error extras, and not_allowed_bind opens the phone-bound
        // dialog.
        UserObserver errorHandler = new UserObserver() {
            public void handleError(ApiError error) {
                refresh();
                String errorCode = error.getCode();
                // A null or empty code skips the switch and goes to the generic ErrorHandler, like
                // any code not listed.
                if (StringUtils.isNotEmpty(errorCode)) {
                    switch (errorCode) {
                    case "bind_mobile_phone.invalid_verify_code":
                        codeInput.showErrorBackground();
                        errorText.setText(R.string.verify_err);
                        break;
                    case "bind_mobile_phone.current_user_has_already_bound_mobile_phone":
                        ToastUtil.showError(getString(R.string.account_bind_phone));
                        break;
                    // The other account's passport_id is read from the error extras and cast to
                    // String for the dialog text.
                    case "bind_mobile_phone.need_bind_confirm":
                        String otherPassportId = (String) error.getExtras().get("passport_id");
                        presentMergeAccountDialog(NoviceBindPhoneActivity.this, phone, otherPassportId, code);
                        break;
                    case "bind_mobile_phone.not_allowed_bind":
                        String otherPassportId2 = (String) error.getExtras().get("passport_id");
                        presentBoundAccountDialog(NoviceBindPhoneActivity.this, phone, otherPassportId2);
                        break;
                    default:
                        ErrorHandler.handle(NoviceBindPhoneActivity.this, error);
                        break;
                    }
                } else {
                    ErrorHandler.handle(NoviceBindPhoneActivity.this, error);
                }
            }

            @Override
            public void onNext(Object o) {
                handleError((ApiError) o);
            }
        };
        // UserHelper2 gets the success observer, the error observer and this activity, then runs
        // the bind request.
        UserHelper2 userHelper = new UserHelper2(bindPhoneValidator, errorHandler, this);
        userHelper.tryBindMobile2(phone, code);
        setTitle3("");
    }

    private static void reloadCurrentUser(NoviceBindPhoneActivity activity) {
        activity.fetchCurrentUser();
    }

    private static void presentMergeAccountDialog(NoviceBindPhoneActivity activity, String phone, String otherPassportId,
                                                  String code) {
        activity.showMergeAccountDialog(phone, otherPassportId, code);
    }

    private static void presentBoundAccountDialog(NoviceBindPhoneActivity activity, String phone, String otherPassportId) {
        activity.showPhoneBoundDialog(phone, otherPassportId);
    }

    /**
     * Bind path with no merge step: errors go to the inherited verifyCallback, and success is
     * handled as in fetchCurrentUser except that a null user without "finish" only refreshes.
     */
    private void bindNewPhone(String phone, String code) {
        UserObserver bindPhoneValidator = new UserObserver() {
            public void handleUser(User user) {
                refresh();
                // The "finish" branch runs even when user is null, so UserSession.updateUser can
                // receive null here.
                if ("finish".equals(action)) {
                    UserSession.updateUser(user, true);
                    finish();
                } else if (user != null) {
                    updateUser(user);
                }
            }

            @Override
            public void onNext(Object o) {
                handleUser((User) o);
            }
        };
        // existUser is forwarded so the helper can choose the sync variant for an existing
        // account.
        UserHelper2 userHelper = new UserHelper2(bindPhoneValidator, verifyCallback, this);
        userHelper.tryBindMobileAndSync(existUser, phone, code);
        setTitle3("");
    }

    /**
     * Reloads the user after tryBindMobile2, using fetchExistUser or fetchUser depending on
     * existUser.
     */
    private void fetchCurrentUser() {
        (existUser ? UserHelper2.getUserHelper().fetchExistUser() : UserHelper2.getUserHelper().fetchUser())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new ActionSubscriber<User>(this) {
                       @Override
                       public void onSuccess(User user) {
                           refresh();
                           // Same outcome rules as bindNewPhone, plus a toast when no user comes
                           // back outside the "finish" case.
                           if ("finish".equals(action)) {
                               UserSession.updateUser(user, true);
                               finish();
                           } else if (user != null) {
                               updateUser(user);
                           } else {
                               ToastUtil.showError(App.getAppContext()
                                       .getString(com.alvivel.android.dubbing.R.string.operate_failed));
                           }
                       }

                       @Override
                       public void onError(ApiError e) {
                           refresh();
                           // Any error while reloading the user sends the user to the login
                           // screen.
                           SessionNavigator.startLogin(NoviceBindPhoneActivity.this, null);
                       }
                   });
    }

    /**
     * The skip button shows only when the "skip_bind_mobile" extra is true; otherwise it is
     * hidden.
     */
    private void setupSkipButton() {
        final boolean skipBindMobile = getIntent().getBooleanExtra("skip_bind_mobile", false);
        if (skipBindMobile) {
            setRightVisibility(View.VISIBLE);
            setRightTextStyled(R.string.skip, com.alvivel.android.commonlib.R.color.alo7_blue,
                    com.alvivel.android.dubbing.R.dimen.alo7_title_small);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NEW_TASK together with CLEAR_TASK clears the back stack, so back from
                    // MainActivity does not return to this screen.
                    getLauncher().setTargetClass(MainActivity.class)
                                 .launch(true, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Marks the phone step as done for skips, undoing the false written in
                    // onCreate.
                    PrefsUtil.putBoolean("KEY_PHONE_BINDED", true);
                }
            });
        } else {
            // INVISIBLE hides the button but keeps its layout space.
            setRightVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empties the prompt and both inputs so another phone number can be entered after a failed
     * bind.
     */
    private void clearFields() {
        promptText.setText("");
        phoneInput.setText("");
        codeInput.setText("");
    }

    /**
     * Shown for not_allowed_bind: the message names the phone and the account it is already bound
     * to, and "change phone" clears the form.
     */
    private void showPhoneBoundDialog(String phone, String otherPassport) {
        new Alo7Dialog(this).setTopImage(R.drawable.bind_phone_fail)
                            .setTitle(getString(R.string.bind_phone_number_fail))
                            .setMessage(getString(R.string.phone_bind_account, phone, otherPassport))
                            .setLeftButton(getString(com.alvivel.android.aoc.R.string.cancel))
                            .setRightButton(getString(R.string.change_phone_num), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    clearFields();
                                }
                            })
                            .show();
    }

    /**
     * The ask text takes four arguments in order: phone, other account, current passportId, other
     * account again. The warning takes current then other.
     */
    private void showMergeAccountDialog(final String phone, String otherPassport, final String code) {
        Alo7Dialog alo7Dialog = new Alo7Dialog(this);
        String formattedMsg1 = String.format(getString(R.string.merge_account_ask), phone, otherPassport, passportId,
                otherPassport);
        String formattedMsg2 = String.format(getString(R.string.merge_account_warning), passportId, otherPassport);
        // The trailing "%s" is the slot for formattedMsg2, passed with the warning_red color so
        // the warning stands out from the question.
        CharSequence highlightText = HighlightText.highlight(formattedMsg1 + "%s",
                ContextCompat.getColor(this, R.color.warning_red),
                formattedMsg2);
        alo7Dialog.setTopImage(R.drawable.bind_phone_fail)
                  .setTopContainer()
                  .setTitle(getString(R.string.bind_phone_number_fail))
                  .setMessage(highlightText)
                  .setLeftButton(getString(R.string.change_phone_num), new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          clearFields();
                      }
                  })
                  .setRightButton(
                          getString(R.string.merge_account),
                          new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                  // Choosing merge calls mergeAccount2 with the phone and code the
                                  // user already entered.
                                  retryBindExistingPhone(NoviceBindPhoneActivity.this, phone, code);
                              }
                          })
                  .show();
    }

    private static void retryBindExistingPhone(NoviceBindPhoneActivity activity, String phone, String code) {
        activity.bindExistingPhone(phone, code);
    }

    /**
     * Merge path: errors go to verifyCallback; on success the login dialog for this phone is
     * shown.
     */
    private void bindExistingPhone(final String phone, String code) {
        UserObserver bindPhoneValidator = new UserObserver() {
            public void handleUser(User user) {
                refresh();
                presentLoginAccountDialog(NoviceBindPhoneActivity.this, phone);
            }

            @Override
            public void onNext(Object o) {
                handleUser((User) o);
            }
        };
        UserHelper2 userHelper = new UserHelper2(bindPhoneValidator, verifyCallback, this);
        userHelper.mergeAccount2(phone, code);
        setTitle3("");
    }

    private static void presentLoginAccountDialog(NoviceBindPhoneActivity activity, String phone) {
        activity.showLoginAccountDialog(phone);
    }

    /**
     * Final step after a merge: the only button saves the phone as the login account and opens
     * login.
     */
    private void showLoginAccountDialog(final String phone) {
        Alo7Dialog alo7Dialog = new Alo7Dialog(this);
        String msg = String.format(getString(R.string.use_phone_login), phone);
        alo7Dialog.setTopImage(R.drawable.bind_phone_success)
                  .setTitle(getString(R.string.bind_phone_number_success))
                  .setMessage(msg)
                  .setMiddleButton(getString(R.string.go_to_login), new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          // The phone is saved before startLogin so it is already stored when the
                          // login screen opens.
                          Preferences.putString("key_login_account", phone);
                          SessionNavigator.startLogin(NoviceBindPhoneActivity.this, null);
                      }
                  })
                  .show();
    }
}
