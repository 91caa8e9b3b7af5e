/*
 * Abstract card holder for general study-plan tasks such as homework, dubbing and study-plan
 * lessons. bindTask fills in the name and icon and hands the two indicator views to the subclass
 * through bindViews. It then picks the status icon, the meta line and the VIP badge from the
 * task's release, finish and permission state. Finally it applies the normal or dimmed style
 * through setUI. Subclasses supply the indicator handling and, through openWorks, the action for
 * opening dubbing works.
 */
package app.studyplan;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.anyang.android.student.R;

import app.databinding.TaskMetaItemBinding;

import com.alvivel.android.student.util.ImageLoader;

import ui.ViewUtils;

public abstract class StudyPlanTaskHolder extends BaseViewHolder {
    private TaskMetaItemBinding binding;
    private Context context;
    private int enabledColor;
    private int disabledColor;
    private ColorMatrixColorFilter grayFilter;
    /**
     * When true, finished tasks show their meta text in disabledColor, released tasks pass false
     * to setUI, and the dubbing link ignores clicks.
     */
    private boolean enabled;

    public StudyPlanTaskHolder(View itemView, boolean enable) {
        super(itemView);
        context = itemView.getContext();
        // 黑白色设置
        final float[] grayFloats = new float[]{0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f, 0.072f, 0, 0, 0.213f, 0.715f,
                0.072f, 0, 0, 0, 0, 0, 0.75f, 0};
        grayFilter = new ColorMatrixColorFilter(grayFloats);
        binding = TaskMetaItemBinding.bind(itemView);
        enabled = enable;
        enabledColor = ContextCompat.getColor(itemView.getContext(), R.color.study_plan_task_action_enabled);
        disabledColor = ContextCompat.getColor(itemView.getContext(), R.color.study_plan_task_action_disabled);
    }

    /**
     * Enlarges and bolds the formatted rate text from index 4 up to, but not including, the last
     * character. For a 10-character string the spans cover indices 4 to 8. The formatted string
     * must be at least 5 characters long, or the range end falls before its start.
     */
    private SpannableStringBuilder buildRateText(int rate) {
        String redirectText = context.getString(R.string.study_plan_task_rate, rate);
        SpannableStringBuilder builder = new SpannableStringBuilder(redirectText);
        AbsoluteSizeSpan goldRate = new AbsoluteSizeSpan((int) context.getResources()
                .getDimension(com.alvivel.android.dubbing.R.dimen.alo7_title_big));
        // EXCLUSIVE_INCLUSIVE lets text inserted at the span end take the large size as well.
        builder.setSpan(goldRate, 4, redirectText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(styleSpan, 4, redirectText.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 根据任务是Enable还是Disable，对卡片进行不同处理
     *
     * @param show true:enable false:disable
     */
    private void setUI(boolean show) {
        if (show) {
            ViewUtils.setBackground(binding.taskItem, R.drawable.bg_card_enable);
            binding.ivLogo.clearColorFilter();
            binding.tvName.setTextColor(ContextCompat.getColor(context, com.alvivel.android.dubbing.R.color.black_alpha_75));
        } else {
            binding.taskItem.setBackgroundResource(R.drawable.bg_card_disable);
            binding.ivLogo.setColorFilter(grayFilter);
            binding.tvName.setTextColor(ContextCompat.getColor(context, com.alvivel.android.library.R.color.black_alpha_35));
        }
    }

    @Override
    public void bind(Object data) {
        bindTask((StudyPlanTask) data);
    }

    /**
     * 绑定公共信息，均有名称、logo
     *
     * @param task studyPlanTask
     */
    public void bindTask(final StudyPlanTask task) {
        binding.tvName.setText(task.getName());
        ImageLoader.with(itemView)
                .load(task.getIconUrl())
                .placeholder(R.drawable.ic_non)
                .into(binding.ivLogo);
        // Called on every bind before any state handling, so the subclass can set the indicators
        // for this position.
        bindViews(binding.taskTopIndicator, binding.taskBottomIndicator);
        if (task.isReleased()) {
            if (task.getStatus() == StudyPlanTask.STATUS_FINISHED) {
                binding.taskStatus.setImageResource(R.drawable.ic_finish);
                binding.ivVip.setVisibility(View.GONE);
                binding.tvNameMeta.setTextColor(enabled ? disabledColor : enabledColor);
                if (task.getType() == StudyPlanTask.TaskType.TYPE_HOMEWORK.getType() ||
                        task.getType() == StudyPlanTask.TaskType.TYPE_ORAL_HOMEWORK.getType()) {
                    binding.tvNameMeta.setVisibility(View.VISIBLE);
                    // Homework types show the correct rate, passed as the format argument of the
                    // rate string.
                    binding.tvNameMeta.setText(buildRateText(task.getCorrectRate()));
                    binding.tvNameMeta.setClickable(false);
                } else if (task.getType() == StudyPlanTask.TaskType.TYPE_DUBBING.getType()) {
                    binding.tvNameMeta.setVisibility(View.VISIBLE);
                    binding.tvNameMeta.setText(context.getString(R.string.view_my_works));
                    // The listener is replaced on each bind, captures this bind's task and reads
                    // the enabled flag at click time. With the flag set, clicks do nothing.
                    binding.tvNameMeta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (enabled) {
                                return;
                            }
                            openWorks(String.valueOf(task.getClazzTeachPlanTaskId()));
                        }
                    });
                } else if (task.getType() == StudyPlanTask.TaskType.TYPE_STUDY_PLAN_LESSON.getType()) {
                    binding.tvNameMeta.setVisibility(View.VISIBLE);
                    binding.tvNameMeta.setText(context.getString(R.string.plan_task_awjlesson_enter_replay));
                    binding.tvNameMeta.setClickable(false);
                } else {
                    binding.tvNameMeta.setVisibility(View.GONE);
                }
            } else {
                binding.tvNameMeta.setVisibility(View.GONE);
                binding.taskStatus.setImageResource(R.drawable.ic_unfinish);
                if (task.hasPermission()) {
                    binding.ivVip.setVisibility(View.GONE);
                } else {
                    binding.ivVip.setVisibility(View.VISIBLE);
                    // The gray filter is only added here when an icon URL is present.
                    if (!TextUtils.isEmpty(task.getIconUrl())) {
                        binding.ivLogo.setColorFilter(grayFilter);
                    }
                }
            }
            setUI(!enabled);
        } else {
            // Unreleased tasks are always dimmed, marked unfinished and have their meta line
            // hidden. The VIP badge still reflects permission.
            setUI(false);
            binding.taskStatus.setImageResource(R.drawable.ic_unfinish);
            binding.tvNameMeta.setVisibility(View.GONE);
            binding.ivVip.setVisibility(task.hasPermission() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * @param leftView  task_top_indicator;
     * @param rightView task_bottom_indicator;
     */
    public abstract void bindViews(View leftView, View rightView);

    /**
     * Receives the task's clazzTeachPlanTaskId as a decimal string from the dubbing link.
     */
    public abstract void openWorks(String id);

}
