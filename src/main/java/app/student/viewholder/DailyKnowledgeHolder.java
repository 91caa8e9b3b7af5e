/*
 * Binds a daily knowledge card: the title, a relative online time, and a rounded, center-cropped
 * image loaded with Glide. One RequestOptions object is created per holder with the crop and
 * disk-cache settings. Each bind then sets an id-based signature and the corner transform on it
 * before loading the image.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.alvivel.android.student.model.DailyKnowledge;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import util.DateUtils2;

public class DailyKnowledgeHolder extends BaseViewHolder {
    private TextView titleView;
    private TextView extraView;
    private ImageView imageView;

    private RequestOptions requestOptions;

    public DailyKnowledgeHolder(View itemView) {
        super(itemView);
        requestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        titleView = itemView.findViewById(R.id.knowledge_title);
        extraView = itemView.findViewById(R.id.knowledge_extra);
        imageView = itemView.findViewById(R.id.knowledge_img);
    }

    @Override
    public void bindData(Object data) {
        bindDailyKnowledge((DailyKnowledge) data);
    }

    public void bindDailyKnowledge(DailyKnowledge dailyKnowledge) {
        // Nothing is bound for a null item.
        if (dailyKnowledge == null) return;
        // The ObjectKey signature built from the item id becomes part of Glide's cache key, so
        // cached images are kept apart per id; the corner radius comes from the
        // knowledge_item_radius dimension.
        requestOptions.signature(new ObjectKey(dailyKnowledge.getId()))
                .transform(new RoundedCorners(
                        itemView.getResources().getDimensionPixelSize(R.dimen.knowledge_item_radius)));
        Glide.with(itemView.getContext())
                .load(dailyKnowledge.getIcon())
                .apply(requestOptions)
                .into(imageView);
        titleView.setText(dailyKnowledge.getTitle());
        extraView.setText(DateUtils2.formatRelative(itemView.getContext(), dailyKnowledge.getOnlineTime(), false));
    }
}
