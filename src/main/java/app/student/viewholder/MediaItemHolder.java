package app.student.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.MediaItem;
import com.anyang.android.student.R;
import com.bumptech.glide.c_2;

import app.util.NumberFormatUtil;
import q8.b0_2;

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
        // getDimensionPixelSize rounds the radius to whole pixels instead of truncating a float.
        y8.e_2 options = new y8.e_2().k(com.alvivel.android.library.R.drawable.album_cover_holder)
                .X(com.alvivel.android.library.R.drawable.common_cover_placeholder)
                .l()
                .f0(new b9.d_2(item.getId())) // keyed by item id
                .k0(new b0_2(itemView.getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_corner_radius)));

        // Free or already paid items hide the sale tag and use play icon level 0; all others show
        // the tag and use level 1.
        if (item.isFree() || item.isPaid()) {
            saleTag.setVisibility(View.GONE);
            playIcon.setImageLevel(0);
        } else {
            saleTag.setVisibility(View.VISIBLE);
            playIcon.setImageLevel(1);
        }
        // Loaded as a BitmapDrawable with the options above; the sale state is already set, so it
        // shows before the image arrives.
        c_2.u(itemView.getContext())
                .a(BitmapDrawable.class)
                .G0(item.getCover())
                .a(options)
                .A0(cover);

    }
}
