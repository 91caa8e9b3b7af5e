/*
 * Binds a student task row with an icon, the task name, the course name, the publish time and a
 * state line that reports either removed content or the correct rate.
 */
package app.student.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.StudentTask;
import com.anyang.android.student.R;

import com.alvivel.android.student.util.ImageLoader;

public class StudentTaskHolder2 extends BaseItemViewHolder {

    private Context context;
    private ImageView icon;
    private TextView title;
    private TextView subTitle;
    private TextView time;
    private TextView stateText;

    public StudentTaskHolder2(View itemView) {
        super(itemView);

        context = itemView.getContext();
        icon = itemView.findViewById(R.id.task_icon);
        title = itemView.findViewById(R.id.task_title);
        subTitle = itemView.findViewById(R.id.task_sub_title);
        time = itemView.findViewById(R.id.task_time);
        stateText = itemView.findViewById(R.id.task_state_text);
    }

    @Override
    public void bindData(Object data) {
        bindStudentTask((StudentTask) data);
    }

    public void bindStudentTask(StudentTask studentTask) {
        // A task without a business payload returns early, so the views keep what the previous
        // binding left.
        StudentTask.BusinessPayload businessPayload = studentTask.getBusinessPayload();
        if (businessPayload == null) {
            return;
        }
        // The icon falls back to the default task drawable when loading fails.
        ImageLoader.fromContext(context).load(studentTask.getIcon()).error(R.drawable.ic_task_default).into(icon);
        title.setText(businessPayload.getName());
        subTitle.setText(businessPayload.getCourseName());
        time.setText(StudentTask.getTimeDesc(studentTask.getPublishTime()));

        // Hidden exercises take priority over the result. Otherwise a finished task shows its
        // correct rate through the placeholder string, and an unfinished task clears the text by
        // setting null.
        if (businessPayload.isAllExercisesHidden()) {
            stateText.setText(context.getString(R.string.content_removed));
        } else {
            stateText.setText(studentTask.hasFinished()
                    ? context.getString(R.string.correct_rate_placeholder, businessPayload.getCorrectRate())
                    : null);
        }
    }
}
