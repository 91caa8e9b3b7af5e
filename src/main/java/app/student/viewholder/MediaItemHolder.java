/*
 * Binds a media item row: the reading count, the name, a sale tag with a matching play icon level,
 * and a cover loaded directly through Glide with a per-item cache signature and rounded corners.
 */
package app.student.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import util.NumberFormatUtil;

public class MediaItemHolder extends BaseItemViewHolder {


    private TextView name;
    private TextView count;
    private ImageView cover;
    private ImageView saleTag;
    private ImageView playIcon;


    public MediaItemHolder(View itemView) {
        super(itemView);
        count = itemView.findViewById(R.id.tv_item_count);
        cover = itemView.findViewById(R.id.iv_item_cover);
        name = itemView.findViewById(R.id.tv_item_name);
        saleTag = itemView.findViewById(com.alvivel.android.commonlib.R.id.iv_for_sale);
        playIcon = itemView.findViewById(R.id.play_icon);
    }

    @Override
    public void bindData(Object data) {
        bindItem((MediaItem) data);
    }

    public void bindItem(MediaItem item) {
        count.setText(NumberFormatUtil.formatCount(item.getReadingCount()));
        name.setText(item.getName());
        // The signature mixes the item id into Glide's cache key, so two items that share a cover
        // URL are cached separately. FitCenter runs before RoundedCorners, so the corners are cut
        // on the fitted bitmap. While loading, the cover placeholder shows; a failed load shows
        // the album holder instead.
        RequestOptions options = new RequestOptions().error(com.alvivel.android.library.R.drawable.album_cover_holder)
                .placeholder(com.alvivel.android.library.R.drawable.common_cover_placeholder)
                .signature(new ObjectKey(item.getId())) // keyed by item id
                .transform(new FitCenter(), new RoundedCorners(itemView.getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius)));

        // Items that are free or already paid hide the sale tag and use image level 0 of the play
        // icon. Only items that are neither get the tag and level 1.
        if (item.isFree() || item.isPaid()) {
            saleTag.setVisibility(View.GONE);
            playIcon.setImageLevel(0);
        } else {
            saleTag.setVisibility(View.VISIBLE);
            playIcon.setImageLevel(1);
        }
        Glide.with(itemView.getContext())
                .as(BitmapDrawable.class)
                .load(item.getCover())
                .apply(options)
                .into(cover);

    }
}
