/*
 * Binds a Lesson to a row by passing it to the CommonTaskItem view found in the constructor, which
 * does all the rendering.
 */
package app.student.viewholder;

import android.view.View;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.view.CommonTaskItem;
import com.anyang.android.student.R;

public class LessonHolder extends BaseItemViewHolder {

    protected CommonTaskItem taskItem;

    public LessonHolder(View itemView) {
        super(itemView);

        taskItem = itemView.findViewById(R.id.common_task_item);
    }

    @Override
    public void bindData(Object data) {
        // The cast throws ClassCastException if the adapter passes anything other than a Lesson.
        bindLesson((Lesson) data);
    }

    public void bindLesson(Lesson lesson) {
        taskItem.setData(lesson);
    }

}
