/*
 * Abstract lesson adapter that turns clicks inside each row's LessonEntranceView into
 * position-based callbacks for subclasses. Each holder registers itself as the entrance view's
 * click listener. It maps four click kinds onto the four abstract methods: teacher icon to
 * onEnterLesson, card to onReviewLesson, emergency to onMoreClick, and enter-classroom to
 * onPreviewLesson. No row-level click listener is attached.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.view.LessonEntranceView;
import com.anyang.android.student.R;

import java.util.List;

public abstract class LessonAdapter extends BaseRecyclerAdapter<Lesson, LessonAdapter.LessonViewHolder> {

    public LessonAdapter(List<Lesson> lessonList) {
        super(lessonList);
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_item, parent, false);
        return new LessonViewHolder(view);
    }

    @Override
    public void bindItem(LessonViewHolder holder, Lesson item) {
        holder.bindItem(item);
    }

    public abstract void onMoreClick(int position);

    public abstract void onReviewLesson(int position);

    public abstract void onPreviewLesson(int position);

    public abstract void onEnterLesson(int position);

    /**
     * The holder is an inner, non-static class, so its callbacks can call the adapter's abstract
     * methods directly.
     */
    public class LessonViewHolder extends BaseViewHolder<Lesson> implements LessonEntranceView.LessonClickListener {

        private LessonEntranceView entranceView;

        public LessonViewHolder(View view) {
            super(view);
            entranceView = (LessonEntranceView) view.findViewById(R.id.lesson_entrance_view);
            // The holder registers once when created. This stays correct across rebinds because
            // each callback reads the position when it fires.
            entranceView.setLessonClickListener(this);
        }

        @Override
        public void bindItem(Lesson item) {
            entranceView.bindLesson(item);
        }

        @Override
        public void onTeacherIconClick(Lesson lesson) {
            // getAdapterPosition() returns NO_POSITION (-1) for rows that are being removed or are
            // not laid out, and the >= 0 test drops those clicks. The Lesson argument is not used:
            // subclasses receive only the position.
            if (getAdapterPosition() >= 0) {
                onEnterLesson(getAdapterPosition());
            }
        }

        @Override
        public void onCardClick(Lesson lesson) {
            if (getAdapterPosition() >= 0) {
                onReviewLesson(getAdapterPosition());
            }
        }

        @Override
        public void onEmergencyClick(String emergency) {
            if (getAdapterPosition() >= 0) {
                onMoreClick(getAdapterPosition());
            }
        }

        @Override
        public void onEnterClassroomClick(Lesson lesson) {
            if (getAdapterPosition() >= 0) {
                onPreviewLesson(getAdapterPosition());
            }
        }
    }

}
