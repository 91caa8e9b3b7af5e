/*
 * Builds the share card for a completed study plan task, with layout_study_plan_share as its
 * layout, study_plan_complete_bg_2 as its background and one line of small text. setSmallContent
 * depends on bindViews having found tv_small_content. It returns this so it can be chained right
 * after construction, as TaskCompleteView does.
 */
package com.alvivel.android.student.studyplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.anyang.android.student.R;

public class TaskShareView extends BaseStudyPlanShareView {

    private TextView smallContentView;

    public TaskShareView(Context context) {
        this(context, null);
    }

    public TaskShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.study_plan_complete_bg_2);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        smallContentView = rootView.findViewById(R.id.tv_small_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_study_plan_share;
    }

    public TaskShareView setSmallContent(String smallContent) {
        smallContentView.setText(smallContent);
        return this;
    }
}
