/*
 * Shows the activity description page with a white background and a title, plus the date range
 * from the "dubbing_sign_date" extra, which DubbingSignActivity builds as the start and end dates
 * joined by two em dashes.
 */
package com.alvivel.android.dubbing.sign;

import android.os.Bundle;

import com.alvivel.android.dubbing.R;

import app.dubbing.binding.SingIntroduceBinding;
import app.page.ViewBindingActivity;

public class SignIntroduceActivity extends ViewBindingActivity<SingIntroduceBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        setMiddleTextValue(getString(R.string.activity_description));
        String signData = getIntent().getStringExtra("dubbing_sign_date");
        binding.signDateText.setText(signData);
    }

    @Override
    protected SingIntroduceBinding createViewBinding2() {
        return SingIntroduceBinding.inflate(getLayoutInflater());
    }

}
