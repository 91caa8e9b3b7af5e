/*
 * Base screen for password forms, built on ActivityPasswordBaseBinding's old, new and confirm
 * password fields and the next-step button. onCreate sets FLAG_SECURE, reads the "mobile_phone"
 * extra into mobilePhone and gives all three fields the same password input type and character
 * set. Subclasses call updateConfirmButtonState so the button is enabled only while the fields
 * they need are non-empty.
 */
package com.alvivel.android.student.activity.userguide;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.student.activity.ConfirmButtonListener;
import com.alvivel.android.student.view.FormSubmitHandler;

import app.databinding.ActivityPasswordBaseBinding;

import app.page.ViewBindingActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

import io.reactivex.Observable;

import com.jakewharton.rxbinding2.widget.RxTextView;

public class PasswordBaseActivity extends ViewBindingActivity<ActivityPasswordBaseBinding> implements ConfirmButtonListener {

    /**
     * From the "mobile_phone" extra; null when the extra is absent, which subclasses must check.
     */
    protected String mobilePhone;
    protected FormSubmitHandler agreementCheckBox;

    /**
     * combineLatest emits only once each source has emitted, and RxTextView.textChanges emits the
     * current text on subscribe, so the button state is set at once and then again on every
     * keystroke.
     */
    protected void updateConfirmButtonState(boolean requireOldPassword) {
        // 获取三个 EditText 的文本变化
        Observable<CharSequence> oldPasswordObservable = RxTextView.textChanges(getBinding().oldPassword.getEditText());
        Observable<CharSequence> newPasswordObservable = RxTextView.textChanges(getBinding().newPassword.getEditText());
        Observable<CharSequence> confirmPasswordObservable = RxTextView.textChanges(getBinding().confirmPassword.getEditText());

        // 合并三个 Observable，当其中任何一个变化时都会触发
        Observable.combineLatest(oldPasswordObservable, newPasswordObservable, confirmPasswordObservable,
                new Function3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence oldPassword, CharSequence password, CharSequence confirmPassword) {
                        // With requireOldPassword false the old-password text is ignored, e.g. new
                        // "abc" and confirm "" gives false and the button stays disabled.
                        if (requireOldPassword) {
                            // 检查三个输入框是否都不为空
                            return !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(password) &&
                                    !TextUtils.isEmpty(confirmPassword);
                        } else {
                            return !TextUtils.isEmpty(password) &&
                                    !TextUtils.isEmpty(confirmPassword);
                        }
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isEnabled) {
                        setConfirmEnabled(isEnabled);
                    }

                    private void setConfirmEnabled(Boolean isEnabled2) {
                        if (isEnabled2) {
                            getBinding().btnNextStep.setEnabled(true);
                        } else {
                            getBinding().btnNextStep.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    public void onConfirmButtonClick(View v) {

    }

    /**
     * The allowed set is 10 digits, 26 lowercase letters, 26 uppercase letters and 26 listed
     * symbols, 88 characters in all. Space, quotes, brackets, backslash and the pipe sign are not
     * included.
     */
    public void restrictPasswordInput() {
        String digitsFilter = "1234567890";
        String charsFilter = "abcdefghijklmnopqrstuvwxyz";
        String upFilter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String symbolsFilter = "~!@#$%^&*()_+`-={}:;<>?,./";
        String filter = digitsFilter + charsFilter + upFilter + symbolsFilter;
        getBinding().newPassword.showRightText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, filter);
        getBinding().confirmPassword.showRightText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, filter);
        getBinding().oldPassword.showRightText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view
        // while passwords are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        mobilePhone = getIntent().getStringExtra("mobile_phone");
        // Runs after the binding exists (super.onCreate) so the fields it configures are
        // available.
        restrictPasswordInput();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setMiddleTextColor(ContextCompat.getColor(this, R.color.alo7_dark_gray));
        setRightText2("");
        setWhiteBackground();
    }

    @Override
    protected ActivityPasswordBaseBinding createViewBinding2() {
        return ActivityPasswordBaseBinding.inflate(getLayoutInflater());
    }
}
