/*
 * Shows one story unit from a MediaItem: a rounded cover, the name, an info line, a formatted play
 * count and a purchase marker. bindMediaItem fills the text views and calls applyCover, which is
 * protected so subclasses can replace how the cover loads.
 */
package app.student.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import util.NumberFormatUtil;

public class StoryUnitHolder extends BaseViewHolder {
    private ImageView coverView;
    private TextView nameView;
    private TextView infoView;
    private TextView playCountView;
    private ImageView purchaseIcon;

    public StoryUnitHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.story_unit_cover);
        nameView = itemView.findViewById(R.id.story_unit_name);
        infoView = itemView.findViewById(R.id.story_info);
        playCountView = itemView.findViewById(R.id.play_count);
        purchaseIcon = itemView.findViewById(R.id.iv_require_purchase);
    }

    @Override
    public void bindData(Object data) {
        bindMediaItem((MediaItem) data);

    }

    public void bindMediaItem(MediaItem mediaItem) {
        if (mediaItem == null) return;
        applyCover(mediaItem);
        nameView.setText(mediaItem.getName());
        infoView.setText(mediaItem.getShowInfo());
        playCountView.setText(NumberFormatUtil.formatCount(mediaItem.getReadingCount()));

        // An empty or null url is what marks the item as needing purchase, so the icon is shown
        // exactly then.
        purchaseIcon.setVisibility(TextUtils.isEmpty(mediaItem.getUrl()) ? View.VISIBLE : View.GONE);
    }

    protected void applyCover(MediaItem mediaItem) {
        if (mediaItem == null) return;
        // Options are built fresh for each item. The id signature keeps cached covers apart per
        // item, and FitCenter runs before RoundedCorners so the corners are cut on the fitted
        // image. skipMemoryCache(true) means covers come from the disk cache or the network, never
        // from memory.
        RequestOptions options = new RequestOptions()
                .error(com.alvivel.android.library.R.drawable.album_cover_holder)
                .placeholder(com.alvivel.android.library.R.drawable.common_cover_placeholder)
                .signature(new ObjectKey(mediaItem.getId()))
                .transform(new FitCenter(), new RoundedCorners(
                        itemView.getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius)))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true);

        // as(BitmapDrawable.class) makes Glide decode the cover to a BitmapDrawable rather than
        // its default drawable type.
        Glide.with(itemView.getContext()).as(BitmapDrawable.class)
                .load(mediaItem.getCover())
                .apply(options)
                .into(coverView);
    }
}
