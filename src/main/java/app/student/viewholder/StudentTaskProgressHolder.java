/*
 * Binds a study-plan task row. The common fields are set first; then, depending on the business
 * type, it shows either a progress bar with a completed/total label or the course name as a
 * subtitle. Views are looked up once in the constructor, and the context is kept for strings and
 * colors.
 */
package app.student.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.StudentTask;
import com.anyang.android.student.R;

import com.alvivel.android.student.util.ImageLoader;

public class StudentTaskProgressHolder extends BaseItemViewHolder {

    private Context context;
    private ImageView icon;
    private ImageView stateImage;
    private LinearLayout progressGroup;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView title;
    private TextView subTitle;
    private TextView time;
    private TextView state;

    public StudentTaskProgressHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        icon = itemView.findViewById(R.id.task_icon);
        stateImage = itemView.findViewById(R.id.task_state_img);
        progressGroup = itemView.findViewById(R.id.task_progress_group);
        progressBar = itemView.findViewById(R.id.task_progress);
        progressText = itemView.findViewById(R.id.task_progress_text);
        title = itemView.findViewById(R.id.task_title);
        subTitle = itemView.findViewById(R.id.task_sub_title);
        time = itemView.findViewById(R.id.task_time);
        state = itemView.findViewById(R.id.task_state);
    }

    @Override
    public void bindData(Object data) {
        bindStudentTask((StudentTask) data);
    }

    public void bindStudentTask(StudentTask studentTask) {
        // Without a business payload, the method returns before touching any view.
        StudentTask.BusinessPayload businessPayload = studentTask.getBusinessPayload();
        if (businessPayload == null) {
            return;
        }
        title.setText(businessPayload.getName());
        time.setText(StudentTask.getTimeDesc(studentTask.getPublishTime()));
        // INVISIBLE rather than GONE keeps the state image's space, so the layout stays the same
        // for finished and unfinished tasks.
        stateImage.setVisibility(studentTask.hasFinished() ? View.VISIBLE : View.INVISIBLE);
        ImageLoader.fromContext(context).load(studentTask.getIcon()).error(R.drawable.ic_task_default).into(icon);

        String businessType = studentTask.getBusinessType();
        // STUDY_PLAN_COURSE shows the progress group and hides the subtitle, and STUDY_PLAN does
        // the reverse. Any other type changes neither, so both keep the visibility set by an
        // earlier binding of this row.
        if ("STUDY_PLAN_COURSE".equals(businessType)) {
            progressGroup.setVisibility(View.VISIBLE);
            subTitle.setVisibility(View.GONE);

            // Max is set before progress, so the progress is clamped against the new total rather
            // than the old one; for example, 3 of 10 fills 30 percent.
            progressBar.setMax(businessPayload.getTotalCount());
            progressBar.setProgress(businessPayload.getCompletedCount());

            String completedText = String.valueOf(businessPayload.getCompletedCount());
            String progressDesc = context.getString(R.string.dash_place_holder, completedText, String.valueOf(businessPayload.getTotalCount()));
            SpannableStringBuilder ssbTotal = new SpannableStringBuilder(progressDesc);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, com.alvivel.android.dubbing.R.color.black_alpha_75));
            // The color span covers the first completedText.length() characters: one character for
            // 3, two for 12. These are the completed count when the format string puts that count
            // first.
            ssbTotal.setSpan(colorSpan, 0, completedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            progressText.setText(ssbTotal);
        } else if ("STUDY_PLAN".equals(businessType)) {
            progressGroup.setVisibility(View.GONE);
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(businessPayload.getCourseName());
        }
    }
}
