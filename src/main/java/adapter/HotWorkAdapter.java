/*
 * Binds each WorkUnit into an AudioGridItem card built in code, showing the title, the author's
 * avatar and name, the like count, the cover and the like state. The adapter holds the caller's
 * list as given, and getData and clearData act on that same list. Card taps and like-button taps
 * both go to the one OnWorkClickListener, as onWorkItemClick for the card and onItemClick for the
 * like button. Each call gets the holder's adapter position at tap time.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.Author;
import com.alvivel.android.quavanix.model.WorkUnit;

import java.util.List;

/**
 * Grid of popular sing-dance works. Positions handed to the listener are adapter positions of the
 * RecyclerView, so a wrapping header adapter's rows are included.
 */
public class HotWorkAdapter extends RecyclerView.Adapter<HotWorkAdapter.WorkHolder> {

    /**
     * The caller's list itself, not a copy. Changes made through getData or clearData must be
     * followed by a notify call on this adapter.
     */
    private final List<WorkUnit> data;
    private OnWorkClickListener onWorkClickListener;

    public HotWorkAdapter(List<WorkUnit> data) {
        this.data = data;
    }

    public List<WorkUnit> getData() {
        return data;
    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller has to notify.
     */
    public void clearData() {
        data.clear();
    }

    public void setOnWorkClickListener(OnWorkClickListener listener) {
        this.onWorkClickListener = listener;
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AudioGridItem item = new AudioGridItem(parent.getContext());
        item.setLayoutParams(new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new WorkHolder(item);
    }

    @Override
    public void onBindViewHolder(final WorkHolder holder, int position) {
        WorkUnit workUnit = data.get(position);
        final AudioGridItem item = holder.item;
        // The work's name takes precedence over the video unit's name.
        if (workUnit.getWork() != null) {
            item.setTitle(workUnit.getWork().getName());
        } else if (workUnit.getVideoUnit() != null) {
            item.setTitle(workUnit.getVideoUnit().getName());
        }
        Author author = workUnit.getAuthor();
        if (author != null) {
            item.loadAvatar(author.getAvatarUrl(), author.getGender());
            item.setAuthorName(author.getDisplayName());
        } else {
            item.loadAvatar(null, null);
            item.setAuthorName("");
        }
        // This grid never shows the read count.
        item.setReadCountVisibility(false);
        // The like count is narrowed to int for the card.
        item.setLikeCount((int) workUnit.getLikeCount());
        item.setCover(workUnit.getCover());
        item.setLikeState(workUnit.isLiked(), R.drawable.ic_center_show_liked_orange,
            R.drawable.ic_center_show_like, R.color.center_show_orange);
        item.setOnLikeClickListener(new AudioGridItem.OnLikeClickListener() {
            @Override
            public void onLikeClick(View view) {
                // The position is read at tap time. Taps on a holder that is no longer in the
                // adapter (NO_POSITION) are dropped.
                if (onWorkClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onWorkClickListener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
        // A tap anywhere else on the card counts as opening the work.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWorkClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onWorkClickListener.onWorkItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class WorkHolder extends RecyclerView.ViewHolder {

        final AudioGridItem item;

        WorkHolder(AudioGridItem item) {
            super(item);
            this.item = item;
        }
    }

    /**
     * A tap on a work, and a tap on its like button.
     */
    public interface OnWorkClickListener {

        void onWorkItemClick(View v, RecyclerView.ViewHolder vh, int position);

        void onItemClick(AudioGridItem item, int position);
    }
}
