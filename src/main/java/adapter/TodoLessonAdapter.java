/*
 * Shows Lesson cards inflated from the common task layout and binds each through
 * LessonHolder.bindLesson. The click listener is attached once per holder at creation rather than
 * on every bind. A tap sends the holder's adapter position to the inherited item click listener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.Lesson;
import com.anyang.android.student.R;

import app.student.viewholder.LessonHolder;

import java.util.List;

/**
 * Cards of unfinished lessons; a row click reaches the item click listener with its adapter position.
 */
public class TodoLessonAdapter extends BaseRecyclerAdapter<Lesson, LessonHolder> {

    public TodoLessonAdapter(List<Lesson> lessons) {
        super(lessons);
    }

    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_task_wrapper, parent, false);
        final LessonHolder holder = new LessonHolder(view);
        // One listener per holder is enough because it reads the position at tap time, so
        // recycling the holder does not need a new listener.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && itemClickListener != null) {
                itemClickListener.onItemClick(v, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void bindItem(LessonHolder holder, Lesson lesson) {
        holder.bindLesson(lesson);
    }
}
