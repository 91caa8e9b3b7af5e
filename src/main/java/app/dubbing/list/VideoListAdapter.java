/*
 * Lists Video items with a generated VideoViewHolderBinding per row. The holder fills the row in
 * bindVideo, and a tap on the row root reports the holder's position to the base
 * onItemClickListener.
 */
package app.dubbing.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;

import java.util.List;

import app.dubbing.binding.VideoViewHolderBinding;
import app.dubbing.holder.VideoViewHolder;

public class VideoListAdapter extends BaseRecyclerAdapter {

    public VideoListAdapter(List items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder s, Object t) {
        // These casts assume every holder was made by onCreateViewHolder and every item is a
        // Video.
        bindVideo((VideoViewHolder) s, (Video) t);
    }

    public void bindVideo(VideoViewHolder holder, Video video) {
        holder.bindVideo(video);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        VideoViewHolderBinding binding =
                VideoViewHolderBinding.inflate(inflater, parent, false);
        VideoViewHolder holder = new VideoViewHolder(binding);
        binding.getRoot().setOnClickListener(
                view -> onItemClick(holder, view));

        return holder;
    }

    private void onItemClick(VideoViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        // -1 means the holder is no longer tied to an adapter position, so the tap is dropped
        // before the optional listener is even checked.
        if (position == -1) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, holder, position);
        }
    }
}
