/*
 * Shows dubbing works as grid cells built in code from AudioGridItem, each with its cover, title,
 * author, like count and like state. onCreateViewHolder makes the cell and sends two taps to the
 * WorkClickListener: one on the cell itself and one on its like button. bindViewHolder fills the
 * cell from one Work. The listener is kept in a field and read at tap time, so it may be set
 * before or after rows exist.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.DubbingUser;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;

import java.util.List;

/**
 * Grid of dubbing works shown as AudioGridItem cells, reporting taps on a cell and on its like button.
 * Positions passed to the listener are the holder's adapter positions, so wrapping header rows count.
 */
public class DubbingWorkAdapter extends BaseRecyclerAdapter<Work, DubbingWorkAdapter.WorkHolder> {

    /**
     * Optional; while it is null, taps on cells and on like buttons are ignored.
     */
    private WorkClickListener workClickListener;

    public DubbingWorkAdapter(List<Work> data) {
        super(data);
    }

    public void setWorkClickListener(WorkClickListener workClickListener) {
        this.workClickListener = workClickListener;
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AudioGridItem item = new AudioGridItem(parent.getContext());
        // A view made in code needs RecyclerView's own LayoutParams; full width fills the grid
        // column and the height follows the content.
        item.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        final WorkHolder holder = new WorkHolder(item);
        item.setOnLikeClickListener(view -> {
            // The position is read when the button is tapped, so moves or inserts after binding
            // don't send a stale index; NO_POSITION is dropped.
            int position = holder.getAdapterPosition();
            if (workClickListener != null && position != RecyclerView.NO_POSITION) {
                workClickListener.onLikeClick(holder.item, position);
            }
        });
        item.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (workClickListener != null && position != RecyclerView.NO_POSITION) {
                workClickListener.onItemClick(view, holder, position);
            }
        });
        return holder;
    }

    @Override
    public void bindViewHolder(WorkHolder holder, Work work) {
        AudioGridItem item = holder.item;
        item.setTitle(work.getTitle());
        item.setCover(work.getCoverUrl());
        DubbingUser author = work.getAuthor();
        if (author != null) {
            item.loadAvatar(author.getAvatarUrl(), author.getGender());
            item.setAuthorName(author.getName());
        } else {
            // Works without an author pass a null avatar and gender, so the cell's avatar is reset
            // on every bind like the other fields.
            item.loadAvatar(null, null);
            item.setAuthorName(work.getAuthorName());
        }
        // The read count is turned off on every bind, so a reused cell never shows one.
        item.setReadCountVisibility(false);
        item.setLikeCount(work.getLikeCount());
        // The two drawables and the color give the like button its look for the liked and
        // not-liked states, chosen by getHasLiked.
        item.setLikeState(work.getHasLiked(), R.drawable.home_icon_love_1,
                R.drawable.home_icon_love_2, R.color.center_show_orange);
    }

    /**
     * Holds one AudioGridItem cell.
     */
    public static class WorkHolder extends RecyclerView.ViewHolder {

        final AudioGridItem item;

        WorkHolder(AudioGridItem item) {
            super(item);
            this.item = item;
        }
    }

    /**
     * A tap on a work cell, and a tap on its like button.
     */
    public interface WorkClickListener {

        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        void onLikeClick(AudioGridItem audioGridItem, int position);
    }
}
