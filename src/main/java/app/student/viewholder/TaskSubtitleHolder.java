/*
 * Holder that shows a subtitle line, set on each bind to StudentTask.getTimeDesc of the task's
 * publish time; bindData requires a StudentTask.
 */
package app.student.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.StudentTask;
import com.anyang.android.student.R;

public class TaskSubtitleHolder extends BaseViewHolder {
    private TextView subTitleView;
    private Context context;

    public TaskSubtitleHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        subTitleView = itemView.findViewById(R.id.task_sub_title);
    }

    @Override
    public void bindData(Object data) {
        bindTaskSubTitle((StudentTask) data);
    }

    public void bindTaskSubTitle(StudentTask studentTask) {
        // Only the publish time is used; every other task field is ignored.
        subTitleView.setText(StudentTask.getTimeDesc(studentTask.getPublishTime()));
    }

}
