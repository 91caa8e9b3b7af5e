/*
 * Shared screen for binding a phone number with an SMS code; subclasses supply the code request
 * and the server error codes. onCreate binds the views, lets initState set the error codes, wires
 * the inputs, prefills the number from the intent and sets the labels. Tapping the code field's
 * right text validates the number, starts a countdown, records the number in sentPhone and calls
 * requestVerifyCode, whose success path shows the masked number. The next button is enabled only
 * while both fields hold text, and verifyCallback turns the subclass's error codes into messages.
 */
package com.alvivel.android.student.activity.userguide;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import network.ErrorHandler;
import callback.RequestCallback;

import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.activity.PresenterBaseActivity;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.view.BaseAlo7EditText;
import com.alvivel.android.student.view.FormSubmitHandler;
import com.alvivel.android.student.view.TermsEntryView;
import com.anyang.android.student.R;
import com.google.common.collect.Lists;
import org.apache.commons.lang3.StringUtils;

import io.reactivex.Observer;

import observer.UserObserver;

import common.ToastUtil;

public abstract class PhoneVerifyBaseActivity extends PresenterBaseActivity {

    protected TextView titleText;
    /**
     * Trimmed number captured at the moment a code is requested.
     */
    private String sentPhone;
    protected TextView promptText;
    protected Button nextButton;

    protected BaseAlo7EditText phoneInput;
    protected BaseAlo7EditText codeInput;
    protected TextView errorText;

    protected TermsEntryView termsView;
    protected String mobilePhone;
    /**
     * Stays null unless initState assigns it; a null never equals a server code, so that case
     * falls through to the generic handler.
     */
    protected String phoneUsedError = null;
    protected String invalidCodeError;
    protected String userBoundError;

    /**
     * Refreshes the view, then shows one message in errorText for the two "phone not found" codes;
     * any other code goes to ErrorHandler.
     */
    protected RequestCallback requestErrorCallback = new RequestCallback() {
        @Override
        public void onError(ApiError error) {
            refresh();
            if (StringUtils.equals("forget_password.invalid_mobile_phone", error.getErrorCode()) || StringUtils.equals("error.account_service.not_found.users", error.getErrorCode())) {
                errorText.setText(R.string.forget_password_invalid_mobile_phone);
            } else {
                ErrorHandler.handle(PhoneVerifyBaseActivity.this, error);
            }
        }

        @Override
        public void onSuccess() {
            showSentMessage();
        }
    };

    /**
     * Treats every value received through onNext as an ApiError. The code is compared in order
     * with phoneUsedError, invalidCodeError and userBoundError; a null or empty code, or one
     * matching none, goes to ErrorHandler.
     */
    protected Observer verifyCallback = new UserObserver() {
        public void handleError(ApiError error) {
            refresh();
            String errorCode = error.getErrorCode();
            if (StringUtils.isNotEmpty(errorCode)) {
                if (errorCode.equals(phoneUsedError)) {
                    ToastUtil.show(getString(R.string.phone_binded));
                } else if (errorCode.equals(invalidCodeError)) {
                    codeInput.showErrorBackground();
                    errorText.setText(R.string.verify_err);
                } else if (errorCode.equals(userBoundError)) {
                    ToastUtil.show(getString(R.string.user_binded_phone));
                } else {
                    ErrorHandler.handle(PhoneVerifyBaseActivity.this, error);
                }
            } else {
                ErrorHandler.handle(PhoneVerifyBaseActivity.this, error);
            }
        }

        @Override
        public void onNext(Object o) {
            handleError((ApiError) o);
        }
    };


    private void bindViews4() {
        termsView = (TermsEntryView) findViewById(R.id.terms);
        titleText = (TextView) findViewById(R.id.top_text);
        promptText = (TextView) findViewById(R.id.txt_prompt_message);
        phoneInput = (BaseAlo7EditText) findViewById(R.id.edt_phone_number);
        codeInput = (BaseAlo7EditText) findViewById(R.id.edt_verification_code);
        errorText = (TextView) findViewById(R.id.error_text);
        nextButton = (Button) findViewById(R.id.btn_next_step);
    }

    public void initLabels() {
        titleText.setText(R.string.bind_phone_number);
        promptText.setText(R.string.bing_phone_prompt_message);
        nextButton.setText(R.string.button_bind);
        nextButton.setEnabled(false);
    }

    public void setupInputs() {
        // Digits only, and setMaxLength(11) below caps the length, so a length of 11 in the
        // validator means the field is full.
        phoneInput.configureInput("0123456789", InputType.TYPE_CLASS_NUMBER);
        phoneInput.setOnTextChangedListener(new BaseAlo7EditText.TextValidator() {
            @Override
            public boolean isValid(String text) {
                // Enables the send-code text only at exactly 11 characters while no countdown
                // runs, so typing cannot re-enable it mid-countdown.
                if (text.length() == 11 && !codeInput.isCountingDown()) {
                    codeInput.enableRightText();
                } else {
                    codeInput.disableRightText();
                }
                return false;
            }
        });
        phoneInput.getEditText().addTextChangedListener(textWatcher);
        phoneInput.setMaxLength(11);

        codeInput.getEditText().addTextChangedListener(textWatcher);
        codeInput.setMaxLength(6);
        codeInput.setRightTextClickListener(new BaseAlo7EditText.RightTextClickListener() {
            @Override
            public void onClick() {
                phoneInput.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONENUM);
                if (phoneInput.validate()) {
                    // The countdown starts before the request, which makes the validator above
                    // keep the send text disabled while it runs.
                    codeInput.startDefaultCountDown(PhoneVerifyBaseActivity.this);
                    sentPhone = phoneInput.getText().trim();
                    requestVerifyCode();
                } else {
                    phoneInput.showErrorBackground();
                    errorText.setText(R.string.input_phone_number_error_message);
                }
            }
        });
    }

    /**
     * Shared by both fields; checks only that neither is empty and leaves format checks to
     * validation on submit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (phoneInput.getEditText().length() > 0 && codeInput.getEditText().length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_vailidate_base);
        // Views must be bound before any later step touches them; initState runs before inputs and
        // labels so subclass fields are set first.
        bindViews4();
        initState();
        phoneInput.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.PHONENUM);
        codeInput.setInputTypeEnum(BaseAlo7EditText.InputTypeEnum.VERIFYCODE);
        binding = new FormSubmitHandler(Lists.newArrayList(phoneInput, codeInput), nextButton, errorText, this);
        // Starts disabled; the phone validator enables it once 11 digits are typed.
        codeInput.disableRightText();
        setupInputs();
        // Runs after setupInputs so setting the text fires textWatcher; initLabels runs last, so
        // its setEnabled(false) overrides whatever the watcher left.
        prefillPhone();
        initLabels();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setRightText2("");
        setWhiteBackground();
    }

    protected abstract void initState();

    protected abstract void requestVerifyCode();

    /**
     * Needs sentPhone set by a send-code tap and at least seven characters long, otherwise the
     * substring calls throw.
     */
    public void showSentMessage() {
        // Reads the number validated when the code was requested, not the field, which the user
        // may have edited since. For example, "12345678901" becomes "123****8901".
        String displayPhone = sentPhone;
        // Hide the middle digits of the phone number
        displayPhone = displayPhone.substring(0, 3) + "****" + displayPhone.substring(7, displayPhone.length());

        // The masked number fills the placeholder of bing_phone_send_message and replaces the
        // prompt.
        String message = getResources().getString(R.string.bing_phone_send_message, displayPhone);
        promptText.setText(message);
    }

    public void prefillPhone() {
        // Kept in mobilePhone; the input is filled only when AppUtil.isNotEmpty accepts the extra.
        mobilePhone = getIntent().getStringExtra("mobile_phone");
        if (AppUtil.isNotEmpty(mobilePhone)) {
            phoneInput.getEditText().setText(mobilePhone);
        }
    }
}
