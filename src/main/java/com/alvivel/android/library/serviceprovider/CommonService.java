/*
 * Declares, as an ARouter provider, the app-specific hosts, schemes, flags and screens that
 * library code asks for; the default init does nothing, so implementers need not set anything up.
 */
package com.alvivel.android.library.serviceprovider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * App-specific values and screens the app module provides to library code.
 */
public interface CommonService extends IProvider {

    @Override
    default void init(Context context) {
    }

    Class<? extends Activity> getAbilityEvaluationReportActivity();

    String getAppHost();

    String getAppSchema();

    String getQuavaNixAwardIntroduce();

    String getSavedAccessToken(String accountId);

    String getStudentHost();

    String getStudentScheme();

    boolean is2019Halloween();

    boolean isRelease();

    boolean isTermsAgreed();
}
