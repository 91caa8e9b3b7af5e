package com.alvivel.android.student.activity.videolesson;

import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.anyang.android.student.R;

import text.StringUtils;

/**
 * The report page of a study plan lesson, loaded from the "sourceUrl" extra. The "shareable"
 * extra turns on the share button; without a "pageTitle" extra the title is the course report's.
 */
public class StudyPlanLessonReportActivity extends UniversalWebViewActivity {

    @Override
    protected void onSetupViews() {
        if (StringUtils.isEmpty(sourceUrl)) {
            finish();
            return;
        }
        if (StringUtils.isEmpty(getIntent().getStringExtra("pageTitle"))) {
            setMiddleTextValue(getString(R.string.course_report));
        }
    }
}
