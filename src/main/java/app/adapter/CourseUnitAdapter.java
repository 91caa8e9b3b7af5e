/*
 * Lists lessons as aofc_course_unit_list_item rows. A row click is guarded against double clicks
 * and forwarded with its current position to itemClickListener. Each UnitViewHolder shows an
 * index, the name, the time text and a finish icon. It also shows a tag with the lesson type, but
 * only when that type is non-empty and differs from the course type.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.Lesson;
import com.anyang.android.student.R;

import java.util.List;

import util.NumberFormatUtil;
import ui.ViewUtils;

public class CourseUnitAdapter extends BaseRecyclerAdapter<Lesson, CourseUnitAdapter.UnitViewHolder> {

    public CourseUnitAdapter(List<Lesson> lessonList) {
        super(lessonList);
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aofc_course_unit_list_item, parent, false);
        final UnitViewHolder holder = new UnitViewHolder(view);
        view.setOnClickListener(clickedView -> onItemClick(holder, clickedView));

        return holder;
    }

    private void onItemClick(UnitViewHolder holder, View view) {
        // The guard runs before the position check, so even a click dropped for NO_POSITION passes
        // through it.
        ViewUtils.preventDoubleClick(view, 1_000);
        int position = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            return;
        }
        if(itemClickListener != null) {
            itemClickListener.onItemClick(view, holder, position);
        }
    }

    @Override
    public void bindItem(UnitViewHolder holder, Lesson unit) {
        holder.bindItem(unit);
    }

    /**
     * Looks up the row's views once in the constructor, so rebinding only sets text and
     * visibility.
     */
    static class UnitViewHolder extends BaseViewHolder<Lesson> {

        private TextView indexView;

        private TextView nameView;

        private TextView timeView;

        private ImageView finishIcon;

        private TextView tagView;

        public UnitViewHolder(View view) {
            super(view);
            indexView = (TextView) view.findViewById(R.id.unit_list_item_index);
            nameView = (TextView) view.findViewById(R.id.unit_list_item_name);
            timeView = (TextView) view.findViewById(R.id.unit_list_item_time);
            finishIcon = (ImageView) view.findViewById(R.id.unit_list_item_finish_state);
            tagView = (TextView) view.findViewById(R.id.unit_list_item_tag);
        }

        @Override
        public void bindItem(Lesson unit) {
            // The index is the adapter position plus one, so the first row gets 1.
            // NumberFormatUtil formats it with the pattern "00".
            indexView.setText(NumberFormatUtil.format(getAdapterPosition() + 1, "00"));

            nameView.setText(unit.getDisplayName());

            timeView.setText(unit.getDisplayTimeDesc(timeView.getContext()));

            // GONE removes the finish icon from the layout for lessons that are not finished.
            finishIcon.setVisibility(unit.isHasFinished() ? View.VISIBLE : View.GONE);

            String lessonTypeDesc = unit.getLessonTypeDesc();
            // The tag is hidden when the lesson type text equals the course type text, or when it
            // is null or empty. For example, course type "A" with lesson type "A" hides it, while
            // lesson type "B" shows "B". getCourseTypeDesc() is dereferenced, so it must not be
            // null. lessonTypeDesc may be null, because equals(null) is false and
            // TextUtils.isEmpty treats null as empty.
            if (unit.getCourseTypeDesc().equals(lessonTypeDesc)) {
                tagView.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(lessonTypeDesc)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(lessonTypeDesc);
            }
        }
    }
}
