/*
 * Phone verification shown at first login, built on the shared phone-verify screen. It supplies
 * the three validate_mobile_phone error codes and its labels, requests the SMS with purpose
 * "mobile_phone_validate", and on confirm sends number and code through UserHelper.validateMobile,
 * with smsCallback handling a returned user and the inherited verifyCallback handling errors.
 */
package com.alvivel.android.student.activity.userguide;

import android.view.View;

import annotation.DubbingPage;

import callback.RequestCallback;

import com.alvivel.android.student.helper.UserHelper;
import com.alvivel.android.student.model.User;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import observer.UserObserver;

@DubbingPage
public class ValidatePhoneActivity extends PhoneVerifyBaseActivity {
    /**
     * Treats each onNext value as a User; refreshes the view and passes a non-null user to
     * updateUser.
     */
    private Observer smsCallback = new UserObserver() {
        public void handleUser(User user) {
            refresh();
            if (user != null) {
                updateUser(user);
            }
        }

        @Override
        public void onNext(Object o) {
            handleUser((User) o);
        }
    };

    @Override
    public void initLabels() {
        titleText.setText(R.string.validate_phone_number);
        promptText.setText(R.string.first_login_validate_phone_number);

        nextButton.setText(R.string.validate_phone_number);
        nextButton.setEnabled(false);
    }

    @Override
    protected void initState() {
        phoneUsedError = "validate_mobile_phone.mobile_phone_has_already_been_used";
        invalidCodeError = "validate_mobile_phone.invalid_verify_code";
        userBoundError = "validate_mobile_phone.user_has_already_binded_mobile_phone";
    }

    @Override
    public void onConfirmButtonClick(View view) {
        super.onConfirmButtonClick(view);
        phoneInput.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONENUM);
        codeInput.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.VERIFYCODE);

        // Both are evaluated before the test, so the && short-circuit cannot skip the second
        // validate.
        boolean phoneValidate = phoneInput.validate();
        boolean codeValidate = codeInput.validate();
        if (phoneValidate && codeValidate) {
            UserHelper userHelper = new UserHelper(smsCallback, verifyCallback, this);
            userHelper.validateMobile(phoneInput.getText(), codeInput.getText());
            // The waiting state is shown after the request starts; both callbacks call refresh.
            showEmptyState();
        }
    }

    @Override
    protected void requestVerifyCode() {
        // Fetches on an io thread and stops at DESTROY; only success is overridden, showing the
        // masked number, so errors use RequestCallback's own handling.
        UserHelper.getInstance().fetchSmsInfo(phoneInput.getText(), "mobile_phone_validate")
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback(this) {
                    @Override
                    public void onSuccess() {
                        showSentMessage();
                    }
                });
    }

    @Override
    public void prefillPhone() {
        super.prefillPhone();
        // Removes keyboard focus from the phone field whether or not a number was prefilled.
        phoneInput.getEditText().setFocusable(false);
    }
}
