/*
 * Lists MediaItem entries as audio_item rows, each filled by StoryUnitHolder.bindMediaItem. A row
 * click is forwarded with the row's current adapter position to itemClickListener, when one is
 * set.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;

import app.student.viewholder.StoryUnitHolder;

import java.util.List;

import ui.ViewUtils;

public class AudioAdapter extends BaseRecyclerAdapter<MediaItem, StoryUnitHolder> {

    public AudioAdapter(List<MediaItem> mediaList) {
        super(mediaList);
    }

    @Override
    public StoryUnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false);
        final StoryUnitHolder holder = new StoryUnitHolder(view);
        view.setOnClickListener(clickedView -> onItemClick(holder, clickedView));

        return holder;
    }

    @Override
    public void bindItem(StoryUnitHolder holder, MediaItem unit) {
        holder.bindMediaItem(unit);
    }

    private void onItemClick(StoryUnitHolder holder, View view) {
        // The position is read when the click happens, because the holder may have been rebound
        // since it was created.
        int position = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == position) {
            return;
        }

        // The guard runs only after the position has proved valid, so a click on a row without a
        // position leaves it untouched.
        ViewUtils.preventDoubleClick(view, 1_000);
        if(itemClickListener != null) {
            itemClickListener.onItemClick(view, holder, position);
        }
    }
}
