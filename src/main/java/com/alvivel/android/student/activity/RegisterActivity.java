/*
 * Turns the login screen into a registration screen in phone mode. It relabels the texts, hides
 * the forgot-password and other-login links, and unchecks the terms box. The right title button
 * goes back to LoginActivity, carrying the typed account under "key_input_account", the same key
 * restoreAccount reads.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.view.View;

import com.anyang.android.student.R;

import annotation.DubbingPage;
import ui.ViewUtils;

@DubbingPage
public class RegisterActivity extends LoginActivity {

    @Override
    protected void setupPhoneLoginMode() {
        super.setupPhoneLoginMode();
        topText.setText(R.string.welcome_register);
        loginTipText.setText("");
        loginButton.setText(R.string.register);
    }

    @Override
    protected void restoreAccount() {
        String previousAccount = getIntent().getStringExtra("key_input_account");
        // Fills the account box from the intent extra, so an account typed on the login screen
        // carries over.
        accountEdit.setText(previousAccount);
    }

    protected void returnToLogin(View v) {
        // Disables the tapped view for 1000 ms so a double tap doesn't start LoginActivity twice.
        ViewUtils.disableFor(v, 1000);
        getLauncher().setTargetClass(LoginActivity.class)
                .putString("key_input_account", accountEdit.getText())
                .startWithClearTop(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the superclass setup runs in phone mode.
        passwordLogin = false;
        super.onCreate(savedInstanceState);
        findViewById(com.alvivel.android.dubbing.R.id.lib_title_right_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnToLogin(v);
                    }
                });

        ViewUtils.hide(forgetPasswordText);
        ViewUtils.hide(otherLoginText);

        // Registration starts with the terms box unchecked, whatever state the superclass set.
        termsView.setChecked(false);
    }

    @Override
    protected void bindViews() {
        super.bindViews();

        setRightTextWithDefaultColor(R.string.login);
    }
}
