/*
 * Shows the picked photos of the feedback form in a grid backed by the base adapter's data list,
 * with one extra "add" cell at the end while fewer than MAX_PHOTOS are picked. Binding decides
 * from the position alone whether a row is a photo or the add cell. Taps on any cell go to the
 * inherited item click listener with the position read at tap time. Taps on a photo's delete
 * button go to the delete listener, which does the removal, for example through removePhoto.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.List;

/**
 * The feedback form's photo grid: one cell per picked photo with a delete button, then an "add"
 * cell while fewer than {@link #MAX_PHOTOS} are picked. Clicks on any cell go to the item click
 * listener with the cell's position.
 */
public class FeedbackPhotoAdapter extends BaseRecyclerAdapter<Photo, FeedbackPhotoAdapter.PhotoHolder> {

    /**
     * getItemCount stops adding the add cell once the photo count reaches this value.
     */
    public static final int MAX_PHOTOS = 4;

    private OnPhotoDeleteListener onPhotoDeleteListener;

    public FeedbackPhotoAdapter(List<Photo> photos) {
        super(photos);
    }

    public void setOnPhotoDeleteListener(OnPhotoDeleteListener listener) {
        this.onPhotoDeleteListener = listener;
    }

    /**
     * Counts only photos, while getItemCount may include the add cell.
     */
    public int getPhotoCount() {
        return data.size();
    }

    /**
     * Out-of-range positions are ignored, including the add cell's position. A full refresh
     * rebinds every cell, so the "feedback_photo_" transition names of the photos that moved up
     * are renumbered.
     */
    public void removePhoto(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With 2 photos this gives 3 rows, and row 2 is the add cell. With 4 photos it gives 4
        // rows and no add cell.
        return data.size() < MAX_PHOTOS ? data.size() + 1 : data.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_image, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        // getItemCount adds at most one row, so any position at or past the photo count is the
        // trailing add cell.
        final boolean addCell = position >= data.size();
        if (addCell) {
            holder.deleteView.setVisibility(View.GONE);
            holder.picView.setScaleType(ImageView.ScaleType.CENTER);
            // Clears any Glide load left from a photo bound earlier to this recycled cell, so that
            // load cannot later replace the add icon.
            Glide.with(holder.picView).clear(holder.picView);
            holder.picView.setImageResource(android.R.drawable.ic_input_add);
            // The add cell gets no transition name, so it is not matched as a shared element.
            ViewCompat.setTransitionName(holder.picView, null);
        } else {
            Photo photo = data.get(position);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setImageResource(R.drawable.btn_close);
            holder.picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the photo's uri when it has one, otherwise its file path.
            Glide.with(holder.picView).load(photo.uri != null ? photo.uri : photo.path).into(holder.picView);
            ViewCompat.setTransitionName(holder.picView, "feedback_photo_" + position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, because the position this cell was bound with
                // may have shifted after a removal.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder, adapterPosition);
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // The position check keeps taps off the add cell, which is bound with its delete
                // view hidden but still has this listener attached.
                if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition < data.size()
                        && onPhotoDeleteListener != null) {
                    onPhotoDeleteListener.onPhotoDelete(adapterPosition);
                }
            }
        });
    }

    /**
     * Told which photo's delete button was tapped; the listener removes it.
     */
    public interface OnPhotoDeleteListener {

        void onPhotoDelete(int position);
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
