/*
 * Lists MediaItem entries as video_item rows, each filled by MediaItemHolder.bindItem. A row click
 * with a valid position is forwarded to itemClickListener, when one is set.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;

import app.student.viewholder.MediaItemHolder;

import java.util.List;

public class VideoListAdapter extends BaseRecyclerAdapter<MediaItem, MediaItemHolder> {

    public VideoListAdapter(List<MediaItem> mediaList) {
        super(mediaList);
    }

    @Override
    public MediaItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        final MediaItemHolder holder = new MediaItemHolder(view);
        view.setOnClickListener(clickedView -> onItemClick(holder, clickedView));

        return holder;
    }

    private void onItemClick(MediaItemHolder holder, View view) {
        // The position is read at click time, so a rebound holder reports its current row. Unlike
        // the other list adapters here, no double-click guard is applied before forwarding.
        int position = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            return;
        }
        if(itemClickListener != null) {
            itemClickListener.onItemClick(view, holder, position);
        }
    }

    @Override
    public void bindItem(MediaItemHolder holder, MediaItem unit) {
        holder.bindItem(unit);
    }
}
