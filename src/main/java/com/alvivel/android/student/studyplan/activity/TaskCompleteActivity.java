/*
 * Shows the completion screen for a study-plan unit. It fills the completion text from the plan
 * and unit names passed in the intent and hands over the knowledge-map URL from the intent. It
 * also logs knowledge clicks and certificate shares with the share channel.
 */
package com.alvivel.android.student.studyplan.activity;

import android.os.Bundle;

import app.page.PullRefreshActivity;

import com.alvivel.android.student.studyplan.view.BaseStudyPlanCompleteView;
import com.alvivel.android.student.studyplan.view.TaskCompleteView;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

public class TaskCompleteActivity extends PullRefreshActivity {
    /**
     * Stored as a field, unlike the unit name, so subclasses can read it.
     */
    protected String studyPlanName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan_complete);
        setWhiteBackground();
        setMiddleTextValue(getString(R.string.have_completed));
        TaskCompleteView taskCompleteView = (TaskCompleteView) findViewById(R.id.task_complete_view);

        // Either name may be absent from the intent; the extra returns null and that goes straight
        // into the formatted string.
        studyPlanName = getIntent().getStringExtra("KEY_STUDY_PLAN_NAME");
        String unitName = getIntent().getStringExtra("STUDY_PLAN_UNIT_NAME");

        // hideSeeKnowledge gets the knowledge-map URL and returns the view, so the completion
        // count is set in the same chain.
        taskCompleteView.hideSeeKnowledge(getIntent().getStringExtra("knowledgeMapUrl"))
                .setCompleteCount(getString(R.string.plan_compete_count, studyPlanName, unitName));

        taskCompleteView.setOnKnowledgeClick(new TaskCompleteView.KnowledgeClickListener() {
            @Override
            public void onKnowledgeClick() {
                LogCollector.event(getPageName() + ".knowledge_click", null);
            }
        });

        taskCompleteView.setOnShareListener(new BaseStudyPlanCompleteView.ShareListener() {
            @Override
            public void onShare(String channel) {
                // The channel reported by the share view is logged as the event's data.
                LogCollector.event(getPageName() + ".cmpltd_crtfct_share", channel);
            }
        });
    }
}
