/*
 * Lists lessons through a generated HomeworkCourseUnitListItemBinding instead of findViewById. A
 * row click is guarded against double clicks and forwarded with its position to itemClickListener.
 * Binding shows an out-of-date label for expired lessons, an index, the name, the time text and a
 * finish mark. It also shows a lesson-type tag only when that type is non-empty and differs from
 * the course type.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.Lesson;

import app.databinding.HomeworkCourseUnitListItemBinding;

import java.util.List;

import ui.ViewUtils;
import util.NumberFormatUtil;

public class LessonBindingAdapter extends BaseRecyclerAdapter<Lesson, LessonBindingAdapter.BindingViewHolder> {

    public LessonBindingAdapter(List<Lesson> lessonList) {
        super(lessonList);
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToParent false leaves adding the row to the RecyclerView.
        HomeworkCourseUnitListItemBinding binding = HomeworkCourseUnitListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        final BindingViewHolder holder = new BindingViewHolder(binding);
        binding.getRoot().setOnClickListener(view -> onItemClick(holder, view));
        return holder;
    }

    private void onItemClick(BindingViewHolder holder, View view) {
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
    public void bindItem(BindingViewHolder holder, Lesson unit) {
        holder.bindItem(unit);
    }

    static class BindingViewHolder extends BaseViewHolder<Lesson> {

        /**
         * Kept for the holder's lifetime, so every rebind reaches the row's views through typed
         * fields.
         */
        private final HomeworkCourseUnitListItemBinding binding;

        public BindingViewHolder(HomeworkCourseUnitListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void bindItem(Lesson unit) {
            // The out-of-date label is shown only for expired lessons and is removed from the
            // layout otherwise.
            binding.tvOutOfDate.setVisibility(unit.isExpired() ? View.VISIBLE : View.GONE);
            // The index is the adapter position plus one, so the first row gets 1.
            // NumberFormatUtil formats it with the pattern "00".
            binding.unitListItemIndex.setText(NumberFormatUtil.format(getAdapterPosition() + 1, "00"));
            binding.unitListItemName.setText(unit.getDisplayName());
            binding.unitListItemTime.setText(unit.getDisplayTimeDesc(binding.unitListItemTime.getContext()));
            // INVISIBLE keeps the finish mark's space even for unfinished lessons, unlike the GONE
            // used for the label above.
            binding.unitListItemFinishState.setVisibility(unit.isHasFinished() ? View.VISIBLE : View.INVISIBLE);
            String lessonTypeDesc = unit.getLessonTypeDesc();
            // The tag is hidden on equal type texts and on a null or empty lesson type, and shows
            // the lesson type otherwise. getCourseTypeDesc() must not be null, since equals is
            // called on it.
            if (unit.getCourseTypeDesc().equals(lessonTypeDesc)) {
                binding.unitListItemTag.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(lessonTypeDesc)) {
                binding.unitListItemTag.setVisibility(View.GONE);
            } else {
                binding.unitListItemTag.setVisibility(View.VISIBLE);
                binding.unitListItemTag.setText(lessonTypeDesc);
            }
        }
    }
}
