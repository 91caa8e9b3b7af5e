/*
 * A banner adapter that shows each Advert as one page using the item_banner layout. It loads the
 * advert's image URL into that page's image view through ImageLoader.
 */
package app.banner;

import android.widget.ImageView;

import com.alvivel.android.dubbing.model.Advert;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;
import com.zhpan.bannerview.BaseBannerAdapter;

import com.zhpan.bannerview.BaseViewHolder;

public class AdvertBannerAdapter extends BaseBannerAdapter {

    @Override
    protected void bindData(BaseViewHolder holder, Object itemData, int position, int pageSize) {
        bindAdvert(holder, (Advert) itemData, position, pageSize);
    }

    @Override
    public int getLayoutId(int viewType) {
        return  R.layout.item_banner;
    }

    protected void bindAdvert(BaseViewHolder holder, Advert advert, int position, int pageSize) {
        // The layout returned by getLayoutId must contain an ImageView with id iv_banner, or this
        // cast or the load fails.
        ImageView imageView = (ImageView) holder.findViewById(R.id.iv_banner);

        ImageLoader.loadImage(advert.getImgUrl(), imageView);
    }
}
