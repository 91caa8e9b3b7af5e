/*
 * Shows a FindBoard as one wide image and opens the board's path when the image is tapped. It uses
 * the pad image when AppUtil.isPad() is true and the regular image otherwise. The loaded drawable
 * passes through DrawableUtils.tintDrawable before it is shown.
 */
package app.find.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.model.FindBoard;
import com.alvivel.android.student.util.AppUtil;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import tracking.ClickTracker;

import router.Navigator;

import image.DrawableUtils;

import ui.ViewUtils;

public class WideImageAdapter extends FindBaseAdapter {

    /**
     * Created along with the adapter, so the options exist before any holder does; no
     * transformation is applied, only automatic disk caching.
     */
    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    @Override
    public WideImageViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.find_fragment_item_config_wide_image, parent, false);
        return new WideImageViewHolder(itemView);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Object item) {
        bindItem((WideImageViewHolder) viewHolder, (FindBoard) item);
    }

    public void bindItem(WideImageViewHolder holder, FindBoard item) {
        // The board is stored before the load starts, so a tap while the image is still loading
        // already uses this board.
        holder.setBoard(item);
        Glide.with(holder.itemView.getContext()).load(AppUtil.isPad() ? item.getPadImage() : item.getImage()).apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.imageView.setImageDrawable(DrawableUtils.tintDrawable(holder.imageView.getContext(), resource));
                        return true;
                    }

                }).into(holder.imageView);
    }

    static class WideImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private FindBoard board;

        private WideImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            imageView.setOnClickListener(this);
        }

        public void setBoard(FindBoard board) {
            this.board = board;
        }

        /**
         * After preventRepeatClick with 1000, a null board or an empty path leaves the tap
         * unhandled; otherwise the path opens and the click is tracked with the board type and the
         * adapter position.
         */
        @Override
        public void onClick(View v) {
            ViewUtils.preventRepeatClick(v, 1000);
            if (board != null && !TextUtils.isEmpty(board.getPath())) {
                Navigator.openPath(itemView.getContext(), board.getPath());
                ClickTracker.trackWideImageClick(board.getType(), getAdapterPosition());
            }
        }
    }

}
