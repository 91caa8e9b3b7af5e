/*
 * Binds a live-lesson task to a card and keeps the card current while the lesson room cannot yet
 * be entered. bindTask stores the task, cancels any pending timer, and then takes one of two
 * paths. The post-class path shows replay availability and an absence marker. The live path shows
 * either an enter-room action or a not-started state. When the room cannot be entered yet,
 * bindTask schedules the timer with the lesson. onTimeUp then calls bindTask again with the stored
 * task, which either reschedules or shows the enter action.
 */
package app.studyplan;

import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.anyang.android.student.R;

import app.databinding.TaskItemBinding;

import ui.ViewUtils;

import clazz.join.ClassEnterTimer;

public class StudyPlanLessonHolder extends BaseViewHolder implements ClassEnterTimer.EnterClassCallback {

    private TaskItemBinding binding;

    /**
     * When true, active actions are drawn in disabledColor and setUI receives false.
     */
    private boolean enabled;
    /**
     * Both colours are resolved once in the constructor, so each bind only picks between them.
     */
    private int enabledColor;
    private int disabledColor;

    /**
     * Created per holder with this holder as the callback. It is cancelled on every bind, so only
     * the schedule made for the task now shown can trigger onTimeUp.
     */
    protected ClassEnterTimer ticker = ClassEnterTimer.create(1, this);

    protected StudyPlanTask task;

    public StudyPlanLessonHolder(View itemView, boolean enable) {
        super(itemView);
        binding = TaskItemBinding.bind(itemView);
        enabled = enable;
        enabledColor = ContextCompat.getColor(itemView.getContext(), R.color.study_plan_task_action_enabled);
        disabledColor = ContextCompat.getColor(itemView.getContext(), R.color.study_plan_task_action_disabled);
    }

    /**
     * With show true the card gets the normal background, the coloured video icon and darker
     * texts. With false it gets the grey icon and lighter texts. The action text is left to
     * bindTask.
     */
    private void setUI(boolean show) {
        if (show) {
            ViewUtils.setBackground(binding.taskItem, R.drawable.bg_card_enable);
            binding.ivLogo.setImageResource(R.drawable.ic_linevideo);
            binding.tvName.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    com.alvivel.android.dubbing.R.color.black_alpha_75));
            binding.tvDuration.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    com.alvivel.android.dubbing.R.color.black_alpha_50));
        } else {
            binding.taskItem.setBackgroundResource(R.drawable.bg_card_disable);
            binding.ivLogo.setImageResource(R.drawable.ic_linevideo_grey);
            binding.tvName.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    com.alvivel.android.library.R.color.black_alpha_35));
            binding.tvDuration.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    com.alvivel.android.library.R.color.black_alpha_35));
        }
    }

    // 计时回调，重新绑定当前任务
    @Override
    public void onTimeUp() {
        // The task is null until the first bind, so a tick before that does nothing.
        if (task != null) {
            this.bindTask(task);
        }
    }

    @Override
    public void bind(Object data) {
        bindTask((StudyPlanTask) data);
    }

    public void bindTask(final StudyPlanTask task) {
        this.task = task;
        // Cancelled before any state is read. The not-started branch below is the only place that
        // arms the timer again.
        ticker.cancel();
        // The task must carry a lesson, because every later step dereferences it.
        Lesson bindLesson = task.getAwjLesson();

        binding.tvDuration.setText(bindLesson.getDisplayTimeDesc(itemView.getContext()));

        binding.taskStatus.setImageResource(task.getStatus() == StudyPlanTask.STATUS_FINISHED
                ? R.drawable.ic_finish : R.drawable.ic_unfinish);

        // 后课任务
        final boolean enableReplay = bindLesson.shouldEnablePostClassContent();

        // In the post-class branch only replay status is offered and the live-room actions are
        // not.
        if (enableReplay) {
            setUI(!enabled);
            if (bindLesson.isAbsent()) {
                binding.ivAttendStatus.setVisibility(View.VISIBLE);
                binding.ivAttendStatus.setImageResource(R.drawable.ic_unattend_r_small);
            } else {
                binding.ivAttendStatus.setVisibility(View.GONE);
            }
            Resources resources = itemView.getContext().getResources();

            if (bindLesson.isASCAILesson()) {
                    // 至少有回放可看
                    binding.itemAction.setText(resources.getString(R.string.plan_task_awjlesson_enter_replay));
                    binding.itemAction.setTextColor(enabled ? disabledColor : enabledColor);

            } else if (bindLesson.isRecognizedVideoRecordingState()) {
                // The default case matches video_no, so a state the switch does not name still
                // reads as no replay in the disabled colour.
                switch (bindLesson.getVideoRecordingState()) {
                    case "video_making_complete":
                        // 至少有回放可看
                        binding.itemAction.setText(resources.getString(R.string.plan_task_awjlesson_enter_replay));
                        binding.itemAction.setTextColor(enabled ? disabledColor : enabledColor);
                        break;
                    case "video_no":
                        binding.itemAction.setText(resources.getString(R.string.plan_task_awjlesson_no_replay));
                        binding.itemAction.setTextColor(disabledColor);
                        break;
                    case "video_making":
                        binding.itemAction.setText(resources.getString(R.string.replay_making));
                        binding.itemAction.setTextColor(disabledColor);
                        break;
                    default:
                        binding.itemAction.setText(resources.getString(R.string.plan_task_awjlesson_no_replay));
                        binding.itemAction.setTextColor(disabledColor);
                        break;
                }
            } else {
                binding.itemAction.setText(resources.getString(R.string.plan_task_awjlesson_no_replay));
                binding.itemAction.setTextColor(disabledColor);
            }
        } else {
            binding.ivAttendStatus.setVisibility(View.GONE);
            // 直播课程
            if (bindLesson.isLessonStarted()) {
                setUI(!enabled);
                // 已开课
                binding.itemAction.setText(R.string.plan_task_awjlesson_enter_room);
                binding.itemAction.setTextColor(enabled ? disabledColor : enabledColor);
            } else {
                if (bindLesson.isLiveEnterButtonEnabled()) {
                    setUI(!enabled);
                    binding.itemAction.setText(R.string.plan_task_awjlesson_enter_room);
                    binding.itemAction.setTextColor(enabled ? disabledColor : enabledColor);
                } else {
                    // Arms the timer for this lesson; when it fires, onTimeUp rebinds and this
                    // branch is evaluated again. Meanwhile the card is dimmed whatever the flag
                    // is.
                    ticker.schedule(this.task.getAwjLesson());
                    setUI(false);
                    binding.itemAction.setText(R.string.plan_task_awjlesson_not_started);
                    binding.itemAction.setTextColor(disabledColor);
                }
            }
        }
    }

}
