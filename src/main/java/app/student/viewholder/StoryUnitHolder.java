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

import b9.d_2;
import q8.b0_2;
import util.NumberFormatUtil;
import y8.e_2;

/**
 * Binds a MediaItem to a card with its cover, name, info, formatted play count and a purchase
 * marker.
 */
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
        // Anything other than a MediaItem throws ClassCastException here. A null value passes
        // through and is ignored.
        bindMediaItem((MediaItem) data);

    }

    public void bindMediaItem(MediaItem mediaItem) {
        if (mediaItem == null) return;
        applyCover(mediaItem);
        nameView.setText(mediaItem.getName());
        infoView.setText(mediaItem.getShowInfo());
        playCountView.setText(NumberFormatUtil.formatCount(mediaItem.getReadingCount()));

        // A null or empty url shows the purchase icon. Any non-empty url hides it.
        purchaseIcon.setVisibility(TextUtils.isEmpty(mediaItem.getUrl()) ? View.VISIBLE : View.GONE);
    }

    protected void applyCover(MediaItem mediaItem) {
        if (mediaItem == null) return;
        // A fresh option set is built on every bind and carries this item's id, so no options are
        // shared between items.
        e_2 options = new e_2()
                .k(com.alvivel.android.library.R.drawable.album_cover_holder)
                .X(com.alvivel.android.library.R.drawable.common_cover_placeholder)
                .l()
                .f0(new d_2(mediaItem.getId()))
                .k0(new b0_2(
                        itemView.getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius)))
                .g(j8.a_2.e)
                .h0(true);

        Glide.with(itemView.getContext()).as(BitmapDrawable.class)
                .load(mediaItem.getCover())
                .apply(options)
                .into(coverView);
    }
}
