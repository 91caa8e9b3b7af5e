/*
 * Lists lessons as aot_course_unit_list_item rows. onCreateViewHolder inflates a row, wraps it in
 * an UnitViewHolder and attaches a listener that forwards the current position to
 * itemClickListener. bindItem hands each Lesson to the holder, which fills an index, the name and
 * the time text, and shows finish and attendance icons from the lesson's state.
 */
package app.adapter;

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

public class AotUnitAdapter extends BaseRecyclerAdapter<Lesson, AotUnitAdapter.UnitViewHolder> {

    public AotUnitAdapter(List<Lesson> lessonList) {
        super(lessonList);
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aot_course_unit_list_item, parent, false);
        final UnitViewHolder holder = new UnitViewHolder(view);
        view.setOnClickListener(clickedView -> onItemClick(holder, clickedView));

        return holder;
    }

    private void onItemClick(UnitViewHolder holder, View view) {
        // The double-click guard runs before the position check, so it is applied even to a click
        // that is then dropped for NO_POSITION.
        ViewUtils.preventDoubleClick(view, 1_000);
        int position = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            return;
        }
        // With no listener set, a click is ignored instead of failing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, holder, position);
        }
    }

    @Override
    public void bindItem(UnitViewHolder holder, Lesson unit) {
        holder.bindItem(unit);
    }

    /**
     * Looks up the row's views once in the constructor, so each rebind only sets text, images and
     * visibility.
     */
    static class UnitViewHolder extends BaseViewHolder<Lesson> {

        private TextView indexView;

        private TextView nameView;

        private TextView timeView;

        private ImageView attendIcon;

        private ImageView finishIcon;

        public UnitViewHolder(View view) {
            super(view);
            indexView = (TextView) view.findViewById(R.id.unit_list_item_index);
            nameView = (TextView) view.findViewById(R.id.unit_list_item_name);
            timeView = (TextView) view.findViewById(R.id.unit_list_item_time);
            attendIcon = (ImageView) view.findViewById(R.id.unit_list_item_attend_state);
            finishIcon = (ImageView) view.findViewById(R.id.unit_list_item_finish_state);
        }

        @Override
        public void bindItem(Lesson unit) {
            // The index is the adapter position plus one, so the first row gets 1.
            // NumberFormatUtil formats it with the pattern "00".
            indexView.setText(NumberFormatUtil.format(getAdapterPosition() + 1, "00"));

            nameView.setText(unit.getDisplayName());

            timeView.setText(unit.getDisplayTimeDesc(timeView.getContext()));

            // GONE takes the finish icon out of the layout. The attendance icon below uses
            // INVISIBLE, so it keeps its space.
            finishIcon.setVisibility(unit.isHasFinished() ? View.VISIBLE : View.GONE);

            // The attendance icon is visible only when post-class content is enabled and the
            // lesson was missed. It then shows the leave drawable if isLeaved() is true, and the
            // unattended drawable otherwise. Both other paths hide it with INVISIBLE.
            if (unit.shouldEnablePostClassContent()) {
                if (unit.isAbsent()) {
                    attendIcon.setVisibility(View.VISIBLE);
                    int resId = unit.isLeaved() ? R.drawable.ic_leave_r_small : R.drawable.ic_unattend_r_small;
                    attendIcon.setImageResource(resId);
                } else {
                    attendIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                attendIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
