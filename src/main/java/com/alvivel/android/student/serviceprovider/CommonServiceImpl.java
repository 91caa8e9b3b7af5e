/*
 * Supplies app-level values to a shared library through the CommonService interface by delegating
 * each call to string resources or to config and utility helpers.
 */
package com.alvivel.android.student.serviceprovider;

import android.app.Activity;

import com.alvivel.android.library.serviceprovider.CommonService;
import com.alvivel.android.student.mine.activity.AbilityEvaluationReportActivity;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.AccountInfoUtil;
import com.alvivel.android.student.util.TermsConfigUtil;
import com.alvivel.android.utils.Utils;
import com.anyang.android.student.R;

import util.PathUtil;

public class CommonServiceImpl implements CommonService {

    @Override
    public Class<? extends Activity> getAbilityEvaluationReportActivity() {
        return AbilityEvaluationReportActivity.class;
    }

    /**
     * Returns the same resource as getStudentHost; the two are kept as separate interface methods.
     */
    @Override
    public String getAppHost() {
        return Utils.getApp().getString(R.string.student_host);
    }

    @Override
    public String getAppSchema() {
        return Utils.getApp().getString(R.string.student_scheme);
    }

    @Override
    public String getQuavaNixAwardIntroduce() {
        return Utils.getApp().getString(R.string.center_show_award_intro_host);
    }

    /**
     * The token is looked up by account id through AccountInfoUtil.
     */
    @Override
    public String getSavedAccessToken(String accountId) {
        return AccountInfoUtil.resolveInfoValue(accountId);
    }

    @Override
    public String getStudentHost() {
        return Utils.getApp().getString(R.string.student_host);
    }

    @Override
    public String getStudentScheme() {
        return Utils.getApp().getString(R.string.student_scheme);
    }

    @Override
    public boolean is2019Halloween() {
        return ASConfigUtil.hasHalloweenConfig();
    }

    /**
     * Reports release as the negation of the debug-mode flag.
     */
    @Override
    public boolean isRelease() {
        return !PathUtil.isDebugMode();
    }

    @Override
    public boolean isTermsAgreed() {
        return TermsConfigUtil.isTermsValid();
    }
}
