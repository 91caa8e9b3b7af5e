/*
 * Lists Album entries, with each row hosting an AlbumItemView that renders the album. Only the
 * column title view inside the row reports the adapter-level item click with the holder's
 * position. The separate AlbumItemView listener is copied into each row when onCreateViewHolder
 * runs, so setItemClickListener must be called before rows are created; rows that already exist
 * keep the old value.
 */
package app.dubbing.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.dubbing.view.AlbumItemView;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;

import java.util.List;

import ui.ViewUtils;

public class AlbumListAdapter extends BaseRecyclerAdapter {

  protected AlbumItemView.OnItemClickListener itemClickListener;

  public AlbumListAdapter(List<Album> items) {
    super(items);
  }

  @Override public void onBindViewHolder(
      RecyclerView.ViewHolder s, Object t) {
    bindAlbum((AlbumEntryViewHolder) s, (Album) t);
  }

  public void bindAlbum(AlbumEntryViewHolder holder, Album album) {
    holder.bind(album);
  }

  @Override public AlbumEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.dubbing_entry_list_item, parent, false);
    AlbumEntryViewHolder holder = new AlbumEntryViewHolder(view);
    holder.albumItemView.getColumnTitleView().setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ViewUtils.preventDoubleClick(view, 1000);
        int position = holder.getAdapterPosition();
        // Both checks are needed: the base listener may be unset, and -1 means the holder
        // currently has no adapter position.
        if (onItemClickListener != null && position != -1) {
          onItemClickListener.onItemClick(view, holder, position);
        }
      }
    });
    holder.albumItemView.setItemClickListener(itemClickListener);
    return holder;
  }

  public void setItemClickListener(AlbumItemView.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  class AlbumEntryViewHolder extends BaseViewHolder {

    AlbumItemView albumItemView;

    public AlbumEntryViewHolder(View itemView) {
      super(itemView);
      // The inflated layout must contain an AlbumItemView with id album_list_item; if it doesn't,
      // findViewById returns null and the first use of albumItemView fails.
      albumItemView = (AlbumItemView) itemView.findViewById(R.id.album_list_item);
    }

    @Override
    public void onBind(Object data) {
      bind((Album) data);
    }

    public void bind(Album album) {
      albumItemView.bindAlbum(album, true);
    }
  }
}
