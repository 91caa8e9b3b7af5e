/*
 * Study-plan video detail screen that turns on the operation UI. It points the base class at the
 * study-plan dubbing screen and the study-plan work detail screen.
 */
package com.alvivel.android.dubbing.studyplan;

import com.alvivel.android.dubbing.activity.DubbingVideoDetailActivity;

public class StudyPlanVideoDetailActivity extends DubbingVideoDetailActivity {

    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    protected Class getDubbingClass() {
        return StudyPlanDubbingActivity.class;
    }

    @Override
    protected Class getWorkDetailClass() {
        return StudyPlanWorkDetailActivity.class;
    }
}
