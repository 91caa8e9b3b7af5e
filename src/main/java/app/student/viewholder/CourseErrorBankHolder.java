/*
 * Group header for a course's error bank in an expandable list. bindCourseErrorBank fills the
 * cover, name, mistake count and completed marker, while setExpanded, called separately, flips the
 * arrow and the trailing spacer to match the group's open state.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.ExpandableViewHolder;
import com.alvivel.android.student.App;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.CourseErrorBank;
import com.alvivel.android.student.util.ImageUtils;
import com.anyang.android.student.R;

import ui.ViewUtils;

public class CourseErrorBankHolder extends ExpandableViewHolder {
    private ImageView coverView;
    private TextView nameView;
    private TextView exerciseCountView;
    private ImageView expandArrow;
    private TextView completeStateView;
    private View emptySpaceView;

    public CourseErrorBankHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.err_book_cover);
        nameView = itemView.findViewById(R.id.err_book_name);
        exerciseCountView = itemView.findViewById(R.id.err_exercise_count);
        expandArrow = itemView.findViewById(R.id.expand_arrow);
        completeStateView = itemView.findViewById(R.id.complete_state);
        emptySpaceView = itemView.findViewById(R.id.group_empty_space);
    }

    @Override

    public void bindData(Object data) {
        bindCourseErrorBank((CourseErrorBank) data);
    }

    public void bindCourseErrorBank(CourseErrorBank courseErrorBank) {
        // A null bank leaves the views untouched; a null course only skips the cover and name, so
        // the count and completed state are still bound.
        if (courseErrorBank == null) return;
        CourseBook course = courseErrorBank.getCourse();
        if (course != null) {
            ImageUtils.loadImage(course.getIcon(), coverView);
            nameView.setText(course.getName());
        }

        exerciseCountView.setText(App.getAppContext().getString(R.string.x_error_exercise, courseErrorBank.getAmount()));

        // Zero remaining mistakes counts as complete and shows the marker; any other amount hides
        // it.
        if (courseErrorBank.getAmount() == 0) {
            ViewUtils.visible(completeStateView);
        } else {
            ViewUtils.gone(completeStateView);
        }
    }


    /**
     * 扩展状态变化
     *
     * @param hasSubItems 当前组是否有子菜单
     * @param expand      当前组是否扩展
     */
    public void setExpanded(boolean hasSubItems, boolean expand) {
        if (expand) {
            expandArrow.setBackgroundResource(R.drawable.ic_arrow_up_grey_more);
        } else {
            expandArrow.setBackgroundResource(R.drawable.ic_arrow_down_grey_more);
        }

        // The spacer disappears only for an open group that has sub-items; an open group with no
        // sub-items, or any closed group, keeps it visible, so (false, true) still shows it.
        if (hasSubItems && expand) {
            ViewUtils.gone(emptySpaceView);
        } else {
            ViewUtils.visible(emptySpaceView);
        }
    }
}
