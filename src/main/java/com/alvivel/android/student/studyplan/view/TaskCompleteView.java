/*
 * Shows a task-completed panel in the study plan screens. bindViews wires the count text, the
 * see-knowledge link, the close icon and the share layout from layout_task_complete, and the
 * chainable setters fill them in afterwards. The completion count is kept in a field as well as
 * shown, because createShareView builds the share card from that field. setCompleteCount therefore
 * has to run before the share view is created if the card is to carry the count. Tapping the
 * see-knowledge link notifies the optional listener and then opens HomeworkWebViewActivity with
 * the stored sourceUrl.
 */
package com.alvivel.android.student.studyplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.util.AppUtil;
import com.anyang.android.student.R;

public class TaskCompleteView extends BaseStudyPlanCompleteView {

    private TextView completeCountView;
    private TextView seeKnowledgeView;
    private ImageView closeView;
    private KnowledgeClickListener knowledgeClickListener;
    private View shareLayout;
    /**
     * Set only through hideSeeKnowledge and passed as "sourceUrl" when the link is tapped; it
     * stays null until then.
     */
    private String sourceUrl;
    private String completeCount;

    public TaskCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_task_complete;
    }

    @Override
    protected BaseStudyPlanShareView createShareView() {
        // Reads completeCount at creation time, so if setCompleteCount has not run yet the card's
        // small text is set to null.
        return new TaskShareView(baseActivity).setSmallContent(completeCount);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        this.completeCountView = rootView.findViewById(R.id.tv_complete_count);
        this.seeKnowledgeView = rootView.findViewById(R.id.tv_see_knowledge);
        this.seeKnowledgeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; navigation happens whether or not one is registered.
                if (knowledgeClickListener != null) {
                    knowledgeClickListener.onKnowledgeClick();
                }
                baseActivity.navigator().setTargetClass(HomeworkWebViewActivity.class).putString("sourceUrl", sourceUrl)
                                .start();
            }
        });
        this.closeView = rootView.findViewById(R.id.iv_close);
        this.shareLayout = rootView.findViewById(R.id.plan_share_layout);

        // The share layout is hidden whenever AppUtil.isChinese() returns false, so sharing is
        // offered only when it returns true.
        if (!AppUtil.isChinese()) {
            this.shareLayout.setVisibility(GONE);
        }
    }

    /**
     * Stores the URL used by the link's click handler and hides the link in the same call; returns
     * this for chaining.
     */
    public TaskCompleteView hideSeeKnowledge(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        this.seeKnowledgeView.setVisibility(GONE);
        return this;
    }

    public TaskCompleteView setCompleteCount(String completeCount) {
        this.completeCount = completeCount;
        // completeCountView is set in bindViews, so this call must come after the views are bound.
        this.completeCountView.setText(completeCount);
        return this;
    }

    public void setOnCloseListener(OnClickListener listener) {
        // The close icon becomes visible only once a listener is attached.
        this.closeView.setVisibility(VISIBLE);
        this.closeView.setOnClickListener(listener);
    }

    public void setOnKnowledgeClick(KnowledgeClickListener listener) {
        this.knowledgeClickListener = listener;
    }

    public interface KnowledgeClickListener {
        void onKnowledgeClick();
    }
}
