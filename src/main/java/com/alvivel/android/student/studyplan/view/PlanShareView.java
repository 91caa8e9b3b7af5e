/*
 * The share card for whole-plan completion. It adds a plan count, a task count, a small line and a
 * formatted big title to the base share card, on the study_plan_card_bg background, with chainable
 * setters.
 */
package com.alvivel.android.student.studyplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.anyang.android.student.R;

public class PlanShareView extends BaseStudyPlanShareView {
    private TextView planCountView;
    private TextView taskCountView;
    private TextView smallContentView;
    private TextView bigTitleView;

    /**
     * With only a context the card is built without attributes, which is how PlanCompleteView
     * creates it off screen.
     */
    public PlanShareView(Context context) {
        this(context, null);
    }

    public PlanShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.study_plan_card_bg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_all_study_plan_share;
    }

    @Override
    protected void bindViews(View view) {
        // The base views are bound first, all from the base constructor, so the setters work right
        // after construction.
        super.bindViews(view);
        planCountView = view.findViewById(R.id.tv_plan_count);
        taskCountView = view.findViewById(R.id.tv_task_count);
        smallContentView = view.findViewById(R.id.tv_small_content);
        bigTitleView = view.findViewById(R.id.tv_big_title);
    }

    /**
     * Inserts bigTitle into the all_plan_compete_count format string rather than showing it as is.
     */
    public PlanShareView setBigTitle(String bigTitle) {
        bigTitleView.setText(bigTitleView.getContext().getString(R.string.all_plan_compete_count, bigTitle));
        return this;
    }

    public PlanShareView setSmallContent(String smallContent) {
        smallContentView.setText(smallContent);
        return this;
    }

    public PlanShareView setPlanCount(String planCount) {
        planCountView.setText(planCount);
        return this;
    }

    public PlanShareView setTaskCount(String taskCount) {
        taskCountView.setText(taskCount);
        return this;
    }
}
