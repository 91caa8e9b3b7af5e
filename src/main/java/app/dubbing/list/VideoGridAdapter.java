/*
 * Shows Video items as grid cells with a rounded cover loaded through ImageLoader, a title and a
 * formatted reading count. A cell tap passes the Video at that position, not its index, to the
 * base onItemDataClickListener. The span count given to the constructor is kept in a field.
 */
package app.dubbing.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.utils.Utils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import util.NumberFormatUtil;

import com.alvivel.android.student.util.ImageLoader;
import ui.ViewUtils;

public class VideoGridAdapter extends BaseRecyclerAdapter {
    int spanCount;

    public VideoGridAdapter(List items, int spanCount) {
        super(items);
        this.spanCount = spanCount;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder s, Object t) {
        bindVideo((VideoGridViewHolder) s, (Video) t);
    }

    public void bindVideo(VideoGridViewHolder holder, Video video) {
        holder.bind(video);
    }

    @Override
    public VideoGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.dubbing_grid_item, parent, false);
        VideoGridViewHolder holder = new VideoGridViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click helper runs before the position check, so it is applied even
                // when the tap is then ignored.
                ViewUtils.preventDoubleClick(view, 1000);
                int position = holder.getAdapterPosition();
                // The tap is skipped when no listener is set or the holder has no adapter
                // position, since items.get would fail with index -1.
                if (onItemDataClickListener != null && position != -1) {
                    onItemDataClickListener.onItemDataClick(view, holder, items.get(position));
                }
            }
        });
        return holder;
    }

    class VideoGridViewHolder extends BaseViewHolder {
        TextView readCount;
        TextView title;
        ImageView cover;

        @Override
        public void onBind(Object data) {
            bind((Video) data);
        }

        public void bind(Video video) {
            // A new RoundedCorners transform is built on every bind, with its radius taken from
            // the application resources rather than the cell's context. The int cast truncates the
            // float dimension, so 7.5 px becomes 7, whereas getDimensionPixelSize rounds.
            ImageLoader.with(itemView).load(video.getCoverUrl()).transform(
                    new RoundedCorners(
                            (int) Utils.getApp().getResources().getDimension(R.dimen.common_corner_radius)))
                    .into(cover);
            title.setText(video.getTitle());
            readCount.setText(NumberFormatUtil.formatCount(video.getReadingCount()));
        }

        public VideoGridViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.grid_video_cover);
            title = (TextView) itemView.findViewById(R.id.grid_video_name);
            readCount = (TextView) itemView.findViewById(R.id.read_count);
        }
    }
}
