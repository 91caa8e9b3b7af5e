/*
 * A RecyclerView adapter for albums. Each album is shown through a holder built on an inflated
 * item binding. The root of each item view gets one click handler when its holder is created. On a
 * click, the handler finds the album at the holder's current position and passes it to the
 * listener.
 */
package app.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dubbing.binding.AlbumItemBinding;

import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;

import home.AlbumHolder;

import java.util.List;

import ui.ViewUtils;

public class AlbumAdapter extends BaseRecyclerAdapter {


    public AlbumAdapter(List items) {
        super(items);
    }

    private void onItemClick(AlbumHolder holder, AlbumItemBinding binding, View view) {
        int adapterPosition = holder.getAdapterPosition();
        // Reading the position at click time keeps the right album after the list changes. Clicks
        // during a removal or layout pass, when the position is NO_POSITION, are dropped.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            if (listener != null) {
                ViewUtils.preventDoubleClick(view, 1000);
                listener.onItemClick(binding.getRoot(), holder, (Album) items.get(adapterPosition));
            }
        }
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Every bound item must be an Album and every holder an AlbumHolder, or the cast throws.
        bindAlbum((AlbumHolder) viewHolder, (Album) item);
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumItemBinding binding = AlbumItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        final AlbumHolder holder = new AlbumHolder(binding);
        // One listener is set per holder at creation, not on every bind, so recycled views keep
        // their handler.
        binding.getRoot().setOnClickListener(v -> AlbumAdapter.this.onItemClick(holder, binding, v));
        return holder;
    }

    public void bindAlbum(AlbumHolder holder, Album album) {
        holder.bindAlbum(album);
    }

}
