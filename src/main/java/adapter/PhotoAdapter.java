/*
 * Shows the photos held by a PhotoSelection, which owns their order and counts. The adapter reads
 * rows through it by position and forwards changes to it. setData adds picked photos and redraws
 * every row, and removeAt drops one row with a removal animation. Taps and remove-button taps go
 * to one Listener with the position read at tap time.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.customtask.PhotoSelection;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.List;

/**
 * Picked videos and pictures of an answer, videos first, each with a remove button; taps and removals go to the listener.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    /**
     * The same object is returned by getSelection, so changes made there must be followed by a
     * notify call on this adapter.
     */
    private final PhotoSelection selection;
    private Listener listener;

    public PhotoAdapter(PhotoSelection selection) {
        this.selection = selection;
    }

    public PhotoSelection getSelection() {
        return selection;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Adds the picked photos to the selection.
     */
    public void setData(List<Photo> photos) {
        // Photos are added, not replaced. The whole list is redrawn because the selection decides
        // where the new photos land.
        selection.addPhotos(photos);
        notifyDataSetChanged();
    }

    public List<Photo> getPictureList() {
        return selection.getImages();
    }

    public int getImageCount() {
        return selection.getImageCount();
    }

    public int getVideoCount() {
        return selection.getVideoCount();
    }

    public void removeAt(int position) {
        // Positions outside the selection are ignored.
        if (position < 0 || position >= selection.getTotalCount()) {
            return;
        }
        selection.removePhoto(position);
        // Only the removed row is notified. Later rows keep their old bound position, which is why
        // the click listeners read the position at tap time.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        // Each item of the selection is one row. There is no add cell here, unlike the feedback
        // grid.
        return selection.getTotalCount();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_image, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        Photo photo = selection.getPhoto(position);
        holder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the photo's uri when it has one, otherwise its file path.
        Glide.with(holder.picView).load(photo.uri != null ? photo.uri : photo.path).into(holder.picView);
        holder.deleteView.setImageResource(R.drawable.btn_close);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time and drops taps on a holder that has left the
                // adapter.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(v, adapterPosition);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemRemove(adapterPosition);
                }
            }
        });
    }

    /**
     * Told when an item is tapped and when its remove button is tapped; the listener removes it.
     */
    public interface Listener {

        void onItemClick(View itemView, int position);

        void onItemRemove(int position);
    }

    static final class PhotoHolder extends RecyclerView.ViewHolder {

        final ImageView picView;
        final ImageView deleteView;

        PhotoHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }
}
