/*
 * Study-plan variant of the dubbing screen that turns on the operation UI and names
 * StudyPlanWorkPreviewActivity as its preview screen.
 */
package com.alvivel.android.dubbing.studyplan;

import com.alvivel.android.dubbing.activity.DubbingActivity;

public class StudyPlanDubbingActivity extends DubbingActivity {

    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    protected Class getPreviewActivityClass() {
        return StudyPlanWorkPreviewActivity.class;
    }
}
