/*
 * Study-plan share screen that only switches on the operation UI and keeps all inherited share
 * behaviour.
 */
package com.alvivel.android.dubbing.studyplan;

import com.alvivel.android.dubbing.activity.DubbingWorkShareActivity;

public class StudyPlanWorkShareActivity extends DubbingWorkShareActivity {

    @Override
    protected boolean isOperationUi() {
        return true;
    }
}
