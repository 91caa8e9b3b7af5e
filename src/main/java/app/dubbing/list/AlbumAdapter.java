/*
 * Shows Album items in a RecyclerView. Each row is inflated through a generated binding and
 * wrapped in an AlbumViewHolder, and the holder's bindAlbum fills it in. A tap on the row root
 * becomes a position-based item click.
 */
package app.dubbing.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;

import java.util.List;

import app.dubbing.binding.DubbingAlbumListItemBinding;
import app.dubbing.holder.AlbumViewHolder;
import ui.ViewUtils;

public class AlbumAdapter extends BaseRecyclerAdapter {

    public AlbumAdapter(List<Album> items) {
        super(items);
    }

    @Override public void onBindViewHolder(
            RecyclerView.ViewHolder s, Object t) {
        // These casts assume every holder came from onCreateViewHolder below and every list item
        // is an Album; anything else throws ClassCastException.
        bindAlbum((AlbumViewHolder) s, (Album) t);
    }

    public void bindAlbum(AlbumViewHolder holder, Album album) {
        holder.bindAlbum(album);
    }

    @Override public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        DubbingAlbumListItemBinding binding =
                DubbingAlbumListItemBinding.inflate(inflater, parent, false);
        AlbumViewHolder holder = new AlbumViewHolder(binding);
        binding.getRoot().setOnClickListener(view -> onItemClick(holder, binding, view));
        return holder;
    }

    private void onItemClick(AlbumViewHolder holder, DubbingAlbumListItemBinding binding, View view) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is being
        // removed or is not yet laid out, so such taps are dropped.
        if (position == -1) {
            return;
        }
        ViewUtils.preventDoubleClick(view, 1000);
        onItemClickListener.onItemClick(binding.getRoot(), holder, position);
    }
}
