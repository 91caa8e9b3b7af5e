package app.student.viewholder;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.OperationEvent;
import com.alvivel.android.student.view.RoundCornerDrawable;
import com.anyang.android.student.R;
import com.bumptech.glide.c_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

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

        loadCover(event);
        introduction.setText(event.getIntroduction());

        // Stat 1 shows the going-on tag, 2 the over tag, and any other value the coming-soon tag;
        // only stat 2 can show the unavailable mask, and only when the event is not clickable.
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

    /**
     * Loads the cover through Glide as a BitmapDrawable; the listener below replaces a successful
     * result with a drawable that has only its top corners rounded.
     */
    protected void loadCover(OperationEvent event) {
        if (event ==null ){
            return ;
        }
        y8.e_2 options = new y8.e_2().
                k(com.alvivel.android.library.R.drawable.common_cover_placeholder)
                .X(com.alvivel.android.library.R.drawable.common_cover_placeholder)
                .c()
                .g(j8.a_2.e)
                .h0(true);
        c_2.u(itemView.getContext())
                .a(BitmapDrawable.class)
                .G0(event.getCoverUrl())
                .a(options)
                .C0(new y8.d_2<BitmapDrawable>() {
                    @Override
                    public boolean a(GlideException e, Object model, z8.i_2<BitmapDrawable> target, boolean isFirstResource) {
                        // This callback receives the GlideException; returning false leaves the
                        // failure to the request's normal handling.
                        return false;
                    }

                    @Override
                    public boolean b(BitmapDrawable resource, Object model, z8.i_2<BitmapDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // If creation or the cast fails, the exception is printed and the method
                        // returns false below, so the plain bitmap is shown instead.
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
                        // Returning true marks the result as handled, so the target does not also
                        // set the unrounded bitmap over this drawable.
                        return true;
                    }
                })
                .A0(cover);
    }
}
