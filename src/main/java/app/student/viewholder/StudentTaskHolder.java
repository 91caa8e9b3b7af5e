/*
 * Shows one student task row: the icon, the name from the business payload, a publish-to-end time
 * range, and either a status text or a star rating. bindStudentTask reads the task's
 * BusinessPayload. It matches the payload's status string against CustomTask.Status constant names
 * to choose what the row shows.
 */
package app.student.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.CustomTask;
import com.alvivel.android.student.model.StudentTask;
import com.anyang.android.student.R;

import com.alvivel.android.student.util.ImageLoader;

public class StudentTaskHolder extends BaseViewHolder {

    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView stateView;
    private RatingBar ratingBar;
    private Context context;

    public StudentTaskHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.task_title);
        subTitleView = itemView.findViewById(R.id.task_sub_title);
        stateView = itemView.findViewById(R.id.task_state);
        ratingBar = itemView.findViewById(R.id.task_state_rating);
        iconView = itemView.findViewById(R.id.task_icon);
    }

    @Override
    public void bindData(Object data) {
        bindStudentTask((StudentTask) data);
    }

    public void bindStudentTask(StudentTask data) {
        StudentTask.BusinessPayload businessPayload = data.getBusinessPayload();
        // Without a payload there is no name, end time or status, so nothing is bound.
        if (businessPayload == null) {
            return;
        }

        ImageLoader.with(context).load(data.getIcon())
                .error(R.drawable.ic_task_default).into(iconView);
        titleView.setText(businessPayload.getName());
        subTitleView.setText(context.getResources().getString(R.string.star_end_time, StudentTask.getTimeDesc(data.getPublishTime()), StudentTask.getTimeDesc(businessPayload.getEndTime())));

        String customTaskStatus = businessPayload.getCustomTaskStatus();
        // The views are reset before the status checks so a recycled row that last showed a rating
        // goes back to the text view; only the MARKED branch swaps them again.
        stateView.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.INVISIBLE);
        // Status strings are matched case-insensitively against the enum constant names; a null
        // status matches none and falls to the last branch, which clears the text.
        if (CustomTask.Status.END.name().equalsIgnoreCase(customTaskStatus)) {
            stateView.setText(context.getString(R.string.ended));
        } else if (CustomTask.Status.FINISHED_DELAY.name().equalsIgnoreCase(customTaskStatus)) {
            stateView.setText(context.getString(R.string.finished_delay));
        } else if (CustomTask.Status.MARKED.name().equalsIgnoreCase(customTaskStatus)) {
            stateView.setVisibility(View.INVISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            // The mark score is halved into stars, and the float cast keeps the half: a score of 7
            // gives 3.5, a score of 10 gives 5.
            ratingBar.setRating((float) businessPayload.getCustomTaskMarkScore() / 2);
        } else if (CustomTask.Status.FINISHED.name().equalsIgnoreCase(customTaskStatus)) {
            stateView.setText(context.getString(R.string.have_completed));
        } else if (CustomTask.Status.TODO_DELAY.name().equalsIgnoreCase(customTaskStatus)) {
            stateView.setText(context.getString(R.string.go_to_make_up));
        } else if (CustomTask.Status.EXPIRED.name().equalsIgnoreCase(customTaskStatus)) {
            stateView.setText(context.getString(R.string.out_of_date));
        } else if (CustomTask.Status.TODO.name().equalsIgnoreCase(customTaskStatus)) {
            stateView.setText(context.getString(R.string.go_to_finish));
        } else {
            stateView.setText(null);
        }
    }
}
