/*
 * Shows Video items as grid cells with a Glide-loaded cover, a title and a formatted reading
 * count. The first onCreateViewHolder call builds one RequestOptions, and every holder's bind
 * reuses it, so the crop-and-round transform and the cache strategy are set up once per adapter.
 * Row taps go through the base onItemClickListener with the holder's position.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import util.NumberFormatUtil;
import ui.ViewUtils;

public class GlideVideoGridAdapter extends BaseRecyclerAdapter {

  /**
   * Shared by all holders. It is null until the first holder is created, and that always happens
   * before any bind, because holders are built only in onCreateViewHolder.
   */
  private RequestOptions requestOptions;

  public GlideVideoGridAdapter(List items) {
    super(items);
  }

  @Override public void onBindViewHolder(
      RecyclerView.ViewHolder s, Object t) {
    bindVideo((GlideVideoViewHolder) s, (Video) t);
  }

  public void bindVideo(GlideVideoViewHolder holder, Video video) {
    holder.bind(video);
  }

  @Override public GlideVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.dubbing_grid_item, parent, false);
    if (requestOptions == null) {
      // request options so that can reuse, this one needs context
      requestOptions = new RequestOptions()
          .transform(new MultiTransformation(new CenterCrop(),
              new RoundedCorners(view.getContext()
                  .getResources()
                  .getDimensionPixelSize(R.dimen.common_corner_radius))))
          .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }
    GlideVideoViewHolder holder = new GlideVideoViewHolder(view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ViewUtils.preventDoubleClick(view, 1000);
        int position = holder.getAdapterPosition();
        // The listener is optional. A -1 position means the holder is detached from the adapter's
        // data, so the click is ignored.
        if (onItemClickListener != null && position != -1) {
          onItemClickListener.onItemClick(view, holder, position);
        }
      }
    });
    return holder;
  }

  class GlideVideoViewHolder extends BaseViewHolder {
    TextView readCount;
    TextView title;
    ImageView cover;

    @Override public void onBind(Object data) {
      bind((Video) data);
    }

    public void bind(Video video) {
      Glide.with(itemView.getContext())
          .load(video.getCoverUrl())
          .apply(requestOptions)
          .into(cover);
      title.setText(video.getTitle());
      // Visibility is reset on each bind because a recycled view keeps whatever state it had
      // before.
      readCount.setVisibility(View.VISIBLE);
      readCount.setText(NumberFormatUtil.formatCount(video.getReadingCount()));
    }

    private GlideVideoViewHolder(View itemView) {
      super(itemView);
      cover = (ImageView) itemView.findViewById(R.id.grid_video_cover);
      readCount = (TextView) itemView.findViewById(R.id.read_count);
      title = (TextView) itemView.findViewById(R.id.grid_video_name);
    }
  }
}
