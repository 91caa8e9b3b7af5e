/*
 * Renders one unit of a library book as a rounded cover image, the unit name and a completion
 * badge driven by the finish rate.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.LibraryBookUnit;
import com.alvivel.android.utils.Utils;
import com.anyang.android.student.R;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.alvivel.android.student.util.ImageLoader;

public class LibraryBookUnitHolder extends BaseItemViewHolder {

    private ImageView cover;
    private TextView description;
    private ImageView completeIcon;

    public LibraryBookUnitHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_cover);
        description = itemView.findViewById(R.id.tv_description);
        completeIcon = itemView.findViewById(R.id.iv_complete);
    }

    @Override
    public void bindData(Object data) {
        bindUnit((LibraryBookUnit) data);
    }

    public void bindUnit(LibraryBookUnit unit) {
        // The corner radius comes from a dimension resource and is cast to int, so a fractional
        // pixel value such as 8.6 becomes 8.
        ImageLoader.fromView(itemView)
                .load(unit.getCover())
                .placeholder(R.drawable.library_book_item_placeholder)
                .transform(new RoundedCorners((int) Utils.getApp().getResources().getDimension(R.dimen.library_book_bg_round_corner)))
                .into(cover);

        description.setText(unit.getName());
        // The badge shows at a finish rate of 100 or more, so 100 shows it and 99 hides it. Both
        // branches set visibility, so a recycled row is always reset.
        if (unit.getFinishRate() >= 100) {
            completeIcon.setVisibility(View.VISIBLE);
        } else {
            completeIcon.setVisibility(View.GONE);
        }
    }
}
