/*
 * A completion card for the whole study plan that shows finished, plan, task and total counts and
 * builds a PlanShareView from the same values for sharing. Each setter stores its value, updates
 * its text view and returns this for chaining. createShareView reads the stored values, so the
 * setters must run before a share starts.
 */
package com.alvivel.android.student.studyplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.student.util.AppUtil;
import com.anyang.android.student.R;

public class PlanCompleteView extends BaseStudyPlanCompleteView {
    private TextView taskCountView;
    private TextView planCountView;
    private TextView finishedView;
    private TextView planNameView;
    private ImageView closeView;
    private String taskCount;
    private String planCount;
    private String finishedCount;
    private String totalCount;
    private String totalCountText;
    private View shareLayout;

    public PlanCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanCompleteView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_plan_complete;
    }

    /**
     * Maps finishedCount to the small content and totalCount to the big title; PlanShareView
     * formats totalCount with the same all_plan_compete_count string as planNameView, so both
     * cards show the same title.
     */
    @Override
    protected BaseStudyPlanShareView createShareView() {
        return new PlanShareView(baseActivity)
                .setSmallContent(finishedCount)
                .setPlanCount(planCount)
                .setTaskCount(taskCount)
                .setBigTitle(totalCount);
    }

    /**
     * Runs from the base constructor; the share buttons become INVISIBLE, keeping their space,
     * whenever AppUtil.isChinese() is false.
     */
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        taskCountView = view.findViewById(R.id.tv_task_count);
        planCountView = view.findViewById(R.id.tv_plan_count);
        finishedView = view.findViewById(R.id.tv_finished);
        planNameView = view.findViewById(R.id.tv_plan_name);
        closeView = view.findViewById(R.id.iv_close);
        shareLayout = view.findViewById(R.id.plan_share_layout);
        if (!AppUtil.isChinese()) {
            shareLayout.setVisibility(View.INVISIBLE);
        }
    }

    public PlanCompleteView setFinishedCount(String finishedCount) {
        this.finishedCount = finishedCount;
        finishedView.setText(finishedCount);
        return this;
    }

    public PlanCompleteView setPlanCount(String planCount) {
        this.planCount = planCount;
        planCountView.setText(planCount);
        return this;
    }

    /**
     * Keeps the raw totalCount for the share card and shows it through the all_plan_compete_count
     * format string.
     */
    public PlanCompleteView setTotalCount(String totalCount) {
        this.totalCount = totalCount;
        this.totalCountText = getContext().getString(R.string.all_plan_compete_count, totalCount);
        planNameView.setText(getContext().getString(R.string.all_plan_compete_count, totalCount));
        return this;
    }

    public PlanCompleteView setTaskCount(String taskCount) {
        this.taskCount = taskCount;
        taskCountView.setText(taskCount);
        return this;
    }

    /**
     * The close button appears only once a listener is set.
     */
    public void setOnCloseListener(View.OnClickListener listener) {
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(listener);
    }
}
