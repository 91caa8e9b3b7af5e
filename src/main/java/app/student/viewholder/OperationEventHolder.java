/*
 * Shows an operation event card. bindEvent sets the introduction, a state tag and a mask from the
 * event's stat. loadCover fetches the cover through Glide and, when it can, swaps in a drawable
 * with rounded corners. Both methods ignore a null event.
 */
package app.student.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.OperationEvent;
import com.alvivel.android.student.view.RoundCornerDrawable;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class OperationEventHolder extends BaseItemViewHolder {
    private ImageView cover;
    private TextView introduction;
    private View unavailableMask;
    private ImageView stateTag;

    public OperationEventHolder(View itemView) {
        super(itemView);

        cover = itemView.findViewById(R.id.operation_event_cover);
        introduction = itemView.findViewById(R.id.operation_event_introduction);
        unavailableMask = itemView.findViewById(R.id.operation_event_unavailable_mask);
        stateTag = itemView.findViewById(R.id.operation_event_state_tag);
    }

    @Override
    public void bindData(Object data) {
        bindEvent((OperationEvent) data);
    }

    public void bindEvent(OperationEvent event) {
        if (event == null) {
            return;
        }

        // The cover request starts before the text and state views are set, and its result arrives
        // asynchronously.
        loadCover(event);
        introduction.setText(event.getIntroduction());

        // stat 1 shows the going-on tag with no mask. stat 2 shows the over tag and masks the card
        // unless the event is clickable. Any other value, for example 0, shows the coming-soon tag
        // without a mask.
        switch (event.getStat()) {
            case 1:
                unavailableMask.setVisibility(View.GONE);
                stateTag.setImageResource(R.drawable.tab_goingon);
                break;
            case 2:
                unavailableMask.setVisibility(event.isClickable() ? View.GONE : View.VISIBLE);
                stateTag.setImageResource(R.drawable.tab_over);
                break;
            default:
                unavailableMask.setVisibility(View.GONE);
                stateTag.setImageResource(R.drawable.tab_coming_soon);
                break;
        }
    }

    protected void loadCover(OperationEvent event) {
        if (event ==null ){
            return ;
        }
        // The error and loading states use the same placeholder. The image is center-cropped, disk
        // caching is automatic and the memory cache is skipped, so each bind decodes the cover
        // again from disk or network.
        RequestOptions options = new RequestOptions().
                error(com.alvivel.android.library.R.drawable.common_cover_placeholder)
                .placeholder(com.alvivel.android.library.R.drawable.common_cover_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true);
        Glide.with(itemView.getContext())
                .as(BitmapDrawable.class)
                .load(event.getCoverUrl())
                .apply(options)
                .listener(new RequestListener<BitmapDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<BitmapDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide put the error drawable into the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(BitmapDrawable resource, Object model, Target<BitmapDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // If RoundCornerDrawable.create throws or returns null, the method returns
                        // false and Glide sets the plain bitmap drawable itself.
                        RoundCornerDrawable roundRectDrawable = null;
                        try {
                            roundRectDrawable = (RoundCornerDrawable) RoundCornerDrawable.create(resource, itemView.getResources());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (roundRectDrawable == null) {
                            return false;
                        }

                        //这里只修改了上面的两个顶点角
                        float top = itemView.getResources().getDimension(com.alvivel.android.commonlib.R.dimen.common_corner_radius);
                        roundRectDrawable.setCornerRadii(top, top, 0, 0);

                        cover.setImageDrawable(roundRectDrawable);
                        // Returning true tells Glide the target is already handled, so Glide does
                        // not replace the rounded drawable with the plain one.
                        return true;
                    }
                })
                .into(cover);
    }
}
