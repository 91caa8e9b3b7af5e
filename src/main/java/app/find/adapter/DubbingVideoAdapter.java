/*
 * Abstract grid row type for dubbing videos that reuses the small dubbing layout and its margins,
 * showing a rounded cover, the title and a formatted read count. The holder keeps no item: a cover
 * tap passes only the adapter position to onCoverClick, so the subclass must look up the Video
 * itself.
 */
package app.find.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.model.Video;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import util.NumberFormatUtil;

import ui.ViewUtils;

public abstract class DubbingVideoAdapter extends FindBaseAdapter {

    /**
     * Built in createViewHolder and reused by every bindItem, so a bind that runs before any
     * holder exists has no options yet.
     */
    private RequestOptions requestOptions;

    @Override
    public DubbingVideoViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.find_fragment_item_dubbing_small, parent, false);

        // This cast needs the parent RecyclerView to use a GridLayoutManager, whose layout params
        // the inflater takes from the parent; with any other layout manager it throws a
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.leftMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.find_item_config_margin);
        layoutParams.rightMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.find_item_config_margin);
        layoutParams.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dubbing_item_gap);
        layoutParams.bottomMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dubbing_item_gap);
        itemView.setLayoutParams(layoutParams);

        // 加载圆角图
        requestOptions = new RequestOptions()
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(itemView.getContext().getResources().getDimensionPixelSize(
                        com.alvivel.android.commonlib.R.dimen.common_corner_radius)))).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        return new DubbingVideoViewHolder(itemView);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Object item) {
        bindItem((DubbingVideoViewHolder) viewHolder, (Video) item);
    }

    /**
     * Unlike the other rows, nothing is stored on the holder here, so the click path relies on the
     * adapter position alone.
     */
    public void bindItem(DubbingVideoViewHolder holder, Video item) {
        Glide.with(holder.itemView.getContext()).load(item.getCoverUrl()).apply(requestOptions).into(holder.coverView);

        holder.nameView.setText(item.getTitle());
        holder.readCountView.setText(NumberFormatUtil.formatCount(item.getReadingCount()));
    }

    /**
     * Not static, since its click handler calls the adapter's abstract onCoverClick.
     */
    class DubbingVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverView;
        private TextView readCountView;
        private TextView nameView;

        private DubbingVideoViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.grid_video_cover);
            coverView.setOnClickListener(this);
            readCountView = (TextView) itemView.findViewById(R.id.read_count);
            nameView = (TextView) itemView.findViewById(R.id.grid_video_name);
        }

        @Override
        public void onClick(View v) {
            // A holder with no position (NO_POSITION is -1) returns before preventRepeatClick is
            // called, so such taps never reach onCoverClick.
            if (v.getId() == R.id.grid_video_cover) {
                if (getAdapterPosition() <= RecyclerView.NO_POSITION) {
                    return;
                }
                ViewUtils.preventRepeatClick(v, 1000);
                onCoverClick(getAdapterPosition());
            }
        }
    }

    protected abstract void onCoverClick(int position);

}
