/*
 * Shows a list of MediaAlbum entries as item_album_list rows, each filled by
 * MediaAlbumHolder.bindAlbum. Every row gets its own click listener, which finds the row's current
 * adapter position when the click happens and forwards the click to the inherited
 * itemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.MediaAlbum;
import com.anyang.android.student.R;

import app.student.viewholder.MediaAlbumHolder;

import java.util.List;

import ui.ViewUtils;

public class AlbumAdapter extends BaseRecyclerAdapter<MediaAlbum, MediaAlbumHolder> {

    public AlbumAdapter(List<MediaAlbum> albumList) {
        super(albumList);
    }

    @Override
    public MediaAlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_list, parent, false);
        final MediaAlbumHolder vh = new MediaAlbumHolder(view);
        // The lambda captures the holder and the inflated row. Since the listener sits on that
        // same row, clickedView and view are the same object here.
        view.setOnClickListener(clickedView -> onItemClick(vh, view, clickedView));

        return vh;
    }

    @Override
    public void bindItem(MediaAlbumHolder holder, MediaAlbum unit) {
        holder.bindAlbum(unit);
    }

    private void onItemClick(MediaAlbumHolder holder, View view, View clickedView) {
        // The position is read at click time, not at creation, because a holder can be rebound to
        // other rows as the list scrolls or changes.
        int position = holder.getAdapterPosition();
        // NO_POSITION means the row is being removed or has not been laid out. Such a click is
        // dropped before the double-click guard runs, so the guard never touches that row.
        if (RecyclerView.NO_POSITION != position) {
            ViewUtils.preventDoubleClick(clickedView, 1_000);
            itemClickListener.onItemClick(view, holder, position);
        }
    }
}
