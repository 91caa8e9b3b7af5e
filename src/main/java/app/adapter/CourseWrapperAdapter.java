/*
 * Lists LearningCourse entries as item_course_wrapper rows, each drawn by an ItemCourseLayout
 * through setData. Unlike the position-based adapters, a click here goes to
 * onItemClickListener.onDataItemClick and carries the course itself. That course is looked up in
 * dataList at the row's current position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.view.ItemCourseLayout;
import com.anyang.android.student.R;

import java.util.List;

public class CourseWrapperAdapter extends BaseRecyclerAdapter<LearningCourse, CourseWrapperAdapter.CourseWrapperViewHolder> {

    public CourseWrapperAdapter(List<LearningCourse> learningCourseList) {
        super(learningCourseList);
    }

    @Override
    public CourseWrapperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_wrapper, parent, false);
        CourseWrapperViewHolder vh = new CourseWrapperViewHolder(view);
        // The listener reads the holder's position only when clicked, so a rebound holder reports
        // its current row.
        view.setOnClickListener(clickedView -> onItemClick(vh, clickedView));

        return vh;
    }

    @Override
    public void bindItem(CourseWrapperViewHolder holder, LearningCourse unit) {
        holder.bindCourse(unit);
    }

    private void onItemClick(CourseWrapperViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            return;
        }
        if (onItemClickListener != null) {
            // Because the lookup happens at click time, the listener receives the course now at
            // that position, not the one bound when the holder was created.
            onItemClickListener.onDataItemClick(view, holder, dataList.get(position));
        }
    }

    /**
     * Wraps a single ItemCourseLayout, found once by id, and passes each course straight to it.
     */
    public static class CourseWrapperViewHolder extends RecyclerView.ViewHolder {
        ItemCourseLayout courseLayout;
        
        public CourseWrapperViewHolder(View view) {
            super(view);
            courseLayout = (ItemCourseLayout) view.findViewById(R.id.item_course_layout);
        }

        public void bindCourse(LearningCourse course) {
            courseLayout.setData(course);
        }
    }
}
