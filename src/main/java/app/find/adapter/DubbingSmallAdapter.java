/*
 * Builds grid rows for a board's items, each showing a rounded cover, a name and a formatted read
 * count, and opens the item's path when the cover is tapped. The row's margins are set in code
 * when the holder is created, and the Glide options built there are shared by every later bind.
 */
package app.find.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.model.FindBoard;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import tracking.ClickTracker;

import router.Navigator;

import util.NumberFormatUtil;

import ui.ViewUtils;

public class DubbingSmallAdapter extends FindBaseAdapter {

    private RequestOptions requestOptions;

    @Override
    public DubbingSmallViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.find_fragment_item_dubbing_small, parent, false);

        // The cast holds only when the parent RecyclerView uses a GridLayoutManager, because
        // inflating with the parent as root takes the layout params from it. Any other layout
        // manager makes this line throw a ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        // Horizontal margins use find_item_config_margin and vertical margins use
        // dubbing_item_gap, so two stacked rows end up two gaps apart.
        layoutParams.leftMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.find_item_config_margin);
        layoutParams.rightMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.find_item_config_margin);
        layoutParams.topMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dubbing_item_gap);
        layoutParams.bottomMargin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.dubbing_item_gap);
        itemView.setLayoutParams(layoutParams);

        // 加载圆角图
        requestOptions = new RequestOptions()
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(itemView.getContext().getResources().getDimensionPixelSize(
                        com.alvivel.android.commonlib.R.dimen.common_corner_radius)))).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        return new DubbingSmallViewHolder(itemView);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Object item) {
        bindItem((DubbingSmallViewHolder) viewHolder, (FindBoard.ItemBean) item);
    }

    public void bindItem(DubbingSmallViewHolder holder, FindBoard.ItemBean item) {
        // The bean is stored first, so a later cover tap acts on this item.
        holder.setBean(item);

        Glide.with(holder.itemView.getContext()).load(item.getCover()).apply(requestOptions).into(holder.coverView);

        holder.nameView.setText(item.getName());
        // NumberFormatUtil.formatCount turns the raw reading count into the text shown.
        holder.readCountView.setText(NumberFormatUtil.formatCount(item.getReadingCount()));
    }

    static class DubbingSmallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverView;
        private TextView readCountView;
        private TextView nameView;
        private FindBoard.ItemBean bean;

        private DubbingSmallViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.grid_video_cover);
            coverView.setOnClickListener(this);

            readCountView = (TextView) itemView.findViewById(R.id.read_count);
            nameView = (TextView) itemView.findViewById(R.id.grid_video_name);
        }

        public void setBean(FindBoard.ItemBean bean) {
            this.bean = bean;
        }

        /**
         * Only the cover has this listener, yet the id is still checked. After preventRepeatClick,
         * a null bean or an empty path leaves the tap unhandled. The tracked click carries the
         * board id, the adapter position, the resource id and the album name as strings, with null
         * in the fourth slot.
         */
        @Override
        public void onClick(View v) {
            ViewUtils.preventRepeatClick(v, 1000);
            if (bean != null && !TextUtils.isEmpty(bean.getPath())) {
                int id = v.getId();
                if (id == R.id.grid_video_cover) {
                    Navigator.openPath(itemView.getContext(), bean.getPath());
                    ClickTracker.trackDubbingSmallClick(String.valueOf(bean.getBoardId()), getAdapterPosition(), String.valueOf(bean.getResourceId()), null, String.valueOf(bean.getAlbumName()));
                }
            }
        }
    }

}
