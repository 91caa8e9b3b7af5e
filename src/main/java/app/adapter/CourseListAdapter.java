package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.anyang.android.student.R;

import java.util.List;

/**
 * Abstract base for course lists over any item type T. It inflates course_list_item rows, gathers
 * their views in CourseViewHolder and routes clicks. It defines no bindItem, so filling the views
 * is left to subclasses. The whole row and its study button share one listener, which passes on
 * the clicked view so the receiver can tell the two apart.
 */
public abstract class CourseListAdapter<T> extends BaseRecyclerAdapter<T, CourseListAdapter.CourseViewHolder> {
    public CourseListAdapter(List<T> dataList) {
        super(dataList);
    }

    /**
     * Builds the adapter without handing a list to the base constructor.
     */
    public CourseListAdapter() {

    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_item, parent, false);
        final CourseViewHolder vh = new CourseViewHolder(view);
        // shared by the whole item and its study button
        View.OnClickListener listener = clickedView -> {
            int position = vh.getAdapterPosition();
            // Besides NO_POSITION, the position is checked against dataList.size(). A click that
            // arrives after the list shrank but before the layout caught up is therefore dropped.
            // For example, with 3 items a stale position of 3 fails the check.
            if (RecyclerView.NO_POSITION != position && position < dataList.size() && itemClickListener != null) {
                itemClickListener.onItemClick(clickedView, vh, position);
            }
        };
        vh.itemView.setOnClickListener(listener);
        vh.studyButton.setOnClickListener(listener);
        return vh;
    }

    /**
     * The fields have package access, so code in app.adapter can read them directly. The holder
     * only looks the views up; nothing here fills them.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;

        TextView nameView;

        ImageView arrowIcon;

        TextView learningCardView;

        TextView countView;

        Button studyButton;

        View firstLineView;

        View transBkgView;

        ImageView visaIcon;

        public CourseViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.book_cover);
            learningCardView = (TextView) view.findViewById(R.id.learning_card);
            arrowIcon = (ImageView) view.findViewById(R.id.right_arrow);
            nameView = (TextView) view.findViewById(R.id.book_name);
            countView = (TextView) view.findViewById(R.id.book_count);
            firstLineView = view.findViewById(R.id.first_line);
            studyButton = (Button) view.findViewById(R.id.study_button);
            transBkgView = view.findViewById(R.id.trans_bkg);
            visaIcon = (ImageView) view.findViewById(R.id.visa_icon);
        }
    }
}
