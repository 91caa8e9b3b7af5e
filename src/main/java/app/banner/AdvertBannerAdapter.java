package app.banner;

import android.widget.ImageView;

import com.alvivel.android.dubbing.model.Advert;
import com.alvivel.android.student.util.ImageLoader;
import com.anyang.android.student.R;
import com.zhpan.bannerview.b_2;

import wd.d_2;

public class AdvertBannerAdapter extends b_2 {

    @Override
    protected void C(d_2 holder, Object itemData, int position, int pageSize) {
        bindAdvert(holder, (Advert) itemData, position, pageSize);
    }

    @Override
    public int F(int viewType) {
        // Every page uses this one layout, whatever the view type.
        return  R.layout.item_banner;
    }

    protected void bindAdvert(d_2 holder, Advert advert, int position, int pageSize) {
        // item_banner must hold an ImageView with id iv_banner, or this cast fails.
        ImageView imageView = (ImageView) holder.c(R.id.iv_banner);

        ImageLoader.loadImage(advert.getImgUrl(), imageView);
    }
}
