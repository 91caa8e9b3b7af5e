/*
 * Binds study-plan report tasks and course-comment tasks onto a card in a recycled list row. The
 * constructor looks up the views once and builds a grayscale filter. bind casts the data to a
 * task, and bindTask picks the icon, name and meta text by task type. setUI then applies either
 * the normal or the dimmed style. The constructor flag is negated before it reaches setUI, so a
 * true flag gives the dimmed look.
 */
package app.studyplan;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.anyang.android.student.R;

import ui.ViewUtils;

public class StudyPlanCardHolder extends BaseViewHolder {

    private ConstraintLayout taskLayout;
    private ImageView logoView;
    private TextView nameView;
    private TextView metaView;
    private ColorMatrixColorFilter grayFilter;
    /**
     * When true, report tasks and commentable tasks get the dimmed style, because bindTask passes
     * the negation of this flag to setUI.
     */
    private boolean enabled;
    private Context context;

    public StudyPlanCardHolder(View itemView, boolean enable) {
        super(itemView);
        context = itemView.getContext();
        taskLayout = itemView.findViewById(R.id.task_item);
        logoView = itemView.findViewById(R.id.iv_logo);
        nameView = itemView.findViewById(R.id.tv_name);
        metaView = itemView.findViewById(R.id.tv_name_meta);
        // The ColorMatrix is 4x5 and row-major. Each of the three colour rows takes the same
        // weighted sum of red, green and blue, which turns the logo gray. The last row scales
        // alpha to 0.75 of the source.
        final float[] grayFloats = new float[]{0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f,
                0.072f, 0, 0, 0, 0, 0, 0.75f, 0};
        grayFilter = new ColorMatrixColorFilter(grayFloats);
        enabled = enable;
    }

    /**
     * With show true the card gets the enabled background, the logo filter is cleared and both
     * texts are darker. With false the logo is greyed and both texts are lighter.
     */
    private void setUI(boolean show) {
        if (show) {
            ViewUtils.setBackground(taskLayout, R.drawable.bg_card_enable);
            logoView.clearColorFilter();
            nameView.setTextColor(ContextCompat.getColor(context, com.alvivel.android.dubbing.R.color.black_alpha_75));
            metaView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.study_plan_task_action_enabled));
        } else {
            taskLayout.setBackgroundResource(R.drawable.bg_card_disable);
            logoView.setColorFilter(grayFilter);
            nameView.setTextColor(ContextCompat.getColor(context, com.alvivel.android.library.R.color.black_alpha_35));
            metaView.setTextColor(ContextCompat.getColor(context, R.color.study_plan_task_action_disabled));
        }
    }

    @Override
    public void bind(Object data) {
        bindTask((StudyPlanTask) data);
    }

    /**
     * Only the two report types and the comment type are handled. Any other type sets nothing, so
     * a recycled row keeps the views from its previous bind. The task must be non-null.
     */
    public void bindTask(final StudyPlanTask task) {
        if (task.getType() == StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_REPORT.getType()
                || task.getType() == StudyPlanTask.TaskType.TYPE_STUDY_PLAN_LESSON_REPORT.getType()) {
            logoView.setImageResource(R.drawable.ic_report);
            nameView.setText(context.getString(R.string.study_plan_course_report));
            metaView.setText("");
            setUI(!enabled);
        } else if (task.getType() == StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_COMMENT.getType()) {
            logoView.setImageResource(R.drawable.ic_evaluate);
            nameView.setText(context.getString(R.string.comment_course));
            // Matching here is exact and case-sensitive, so the case-insensitive checks inside
            // only ever see these three exact strings.
            if ("havent_commented".equals(task.getCommentTeacherStatus()) ||
                    "commented".equals(task.getCommentTeacherStatus()) ||
                    "comment_expired".equals(task.getCommentTeacherStatus())) {
                setUI(!enabled);
                if ("comment_expired".equalsIgnoreCase(task.getCommentTeacherStatus())) {
                    metaView.setText(context.getString(R.string.out_of_date));
                } else if ("commented".equalsIgnoreCase(task.getCommentTeacherStatus())) {
                    metaView.setText(context.getString(R.string.plan_task_awjlesson_commented));
                } else if ("havent_commented".equalsIgnoreCase(task.getCommentTeacherStatus())) {
                    metaView.setText("");
                }
            } else {
                // Any other status, including null, is dimmed whatever the flag is and shows the
                // cannot-comment text.
                setUI(false);
                metaView.setText(context.getString(R.string.can_not_comment));
            }
        }
    }

}
