/*
 * Study-plan work detail screen that turns on the operation UI. Its player class is
 * StudyPlanDubbingActivity and its share screen is StudyPlanWorkShareActivity.
 */
package com.alvivel.android.dubbing.studyplan;

import com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity;

public class StudyPlanWorkDetailActivity extends DubbingWorkDetailActivity {

    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    protected Class getPlayerActivityClass() {
        return StudyPlanDubbingActivity.class;
    }

    @Override
    protected Class getShareActivityClass() {
        return StudyPlanWorkShareActivity.class;
    }
}
