/*
 * Shows a study-plan completion screen. start() packs the plan name, plan count, task count and
 * completion text into the launch intent through the router. onCreate reads them back into the
 * completion view and logs share actions.
 */
package com.alvivel.android.student.studyplan.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alvivel.android.student.studyplan.view.BaseStudyPlanCompleteView;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import app.databinding.AllPlanCompleteBinding;
import app.page.PullRefreshActivity;
import app.page.ViewBindingActivity;

public class PlanCompleteActivity extends ViewBindingActivity<AllPlanCompleteBinding> {
    protected String studyPlanName;

    /**
     * The four strings travel as intent extras. Their keys must match the ones read in onCreate,
     * or the view gets nulls.
     */
    public static void start(PullRefreshActivity activity, String studyPlanName, String studyPlanCount, String taskCount, String completeText) {
        activity.router()
                .with("KEY_STUDY_PLAN_NAME", studyPlanName)
                .with("study_plan_complete_text", completeText)
                .with("study_plan_task_count", taskCount)
                .with("study_plan_count", studyPlanCount)
                .to(PlanCompleteActivity.class)
                .go();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setWhiteBackground();
        // The title and white background are set before the intent check, so they appear even when
        // no intent data is present.
        setMiddleTextValue(getString(R.string.have_completed));
        if (intent != null) {
            // The name is kept in the field for subclasses and is also read again into a local
            // variable of the same name for the view chain below.
            this.studyPlanName = intent.getStringExtra("KEY_STUDY_PLAN_NAME");
            String tasKCountText = intent.getStringExtra("study_plan_task_count");
            String plansCountText = intent.getStringExtra("study_plan_count");
            String completeText = intent.getStringExtra("study_plan_complete_text");
            String studyPlanName = intent.getStringExtra("KEY_STUDY_PLAN_NAME");
            // The setters return the view, which allows the chained calls. Each value is a string
            // shown as passed.
            getBinding().planCompleteView.setFinishedCount(completeText)
                .setPlanCount(plansCountText)
                .setTotalCount(studyPlanName)
                .setTaskCount(tasKCountText);
            getBinding().planCompleteView.setOnShareListener(new BaseStudyPlanCompleteView.ShareListener() {
                @Override
                public void onShare(String shareType) {
                    // The event name is the page name plus a fixed suffix, and the share type is
                    // attached as the value.
                    LogCollector.event(getPageName() + ".crsplan_cmpltd_web_share", shareType);
                }
            });
        }

    }

    /**
     * Called by the ViewBindingActivity base to build the layout binding.
     */
    @Override
    protected AllPlanCompleteBinding createViewBinding2() {
        return AllPlanCompleteBinding.inflate(this.getLayoutInflater());
    }
}
