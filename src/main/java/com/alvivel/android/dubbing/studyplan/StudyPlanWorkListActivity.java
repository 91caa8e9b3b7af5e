/*
 * Study-plan work list that replaces the inherited list request with a study-plan query and opens
 * the study-plan detail and share screens.
 */
package com.alvivel.android.dubbing.studyplan;

import com.alvivel.android.dubbing.activity.DubbingWorkListActivity;

import app.page.PullRefreshActivity;

import io.reactivex.Observable;

import util.GenderFormatter;

import api.ApiClient;

public class StudyPlanWorkListActivity extends DubbingWorkListActivity {

    @Override
    protected boolean isOperationUi() {
        return true;
    }

    @Override
    protected Observable buildWorkListRequest() {
        // Each page request sends the current user id, this extra, the inherited currentPage and
        // the default page size. If the extra is missing, null is passed as the source id.
        String sourceId = getIntent().getStringExtra("sourceId");
        return ApiClient.getInstance().getStudyPlanWorkList(GenderFormatter.getUserId(), sourceId, currentPage, PullRefreshActivity.defaultPageSize);
    }

    @Override
    protected Class getDetailActivityClass() {
        return StudyPlanWorkDetailActivity.class;
    }

    @Override
    protected Class getShareActivityClass() {
        return StudyPlanWorkShareActivity.class;
    }
}
