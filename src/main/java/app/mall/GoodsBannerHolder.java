/*
 * Banner adapter for a goods carousel. It shows each Goods.ImagesBean either as the current user's
 * decorated avatar on a coloured background or as a plain loaded image, picked by the item's
 * display type.
 */
package app.mall;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import avatar.AvatarLoader;
import com.zhpan.bannerview.BaseViewHolder;

import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.student.mall.model.Goods;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.util.UserSession;
import com.anyang.android.student.R;
import com.zhpan.bannerview.BaseBannerAdapter;

public class GoodsBannerHolder extends BaseBannerAdapter {

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_goods_banner;
    }

    @Override
    protected void bindData(BaseViewHolder holder, Object data, int position, int pageSize) {
        // Banner data must be Goods.ImagesBean items; anything else fails this cast.
        bindGoodsImage(holder, (Goods.ImagesBean) data, position, pageSize);
    }

    protected void bindGoodsImage(BaseViewHolder holder, Goods.ImagesBean data, int position, int pageSize) {
        AvatarView avatarView = (AvatarView) holder.findView(R.id.av_avatar);
        ImageView bannerView = (ImageView) holder.findView(R.id.iv_banner);
        // Display type 0 shows the avatar, taking its url and its gender-based placeholder from
        // UserSession and the decoration from the item. Every other value shows the image view and
        // hides the avatar.
        if (data.getDisplayType() == 0) {
            // Color.parseColor throws IllegalArgumentException for a malformed colour string.
            holder.setBackgroundColor(R.id.ll_item_banner, Color.parseColor(data.getBgColor()));
            bannerView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);

            AvatarLoader.create()
                    .url(UserSession.getAvatarUrl())
                    .placeholder(ImageLoader.getPortraitRes(UserSession.getGender()))
                    .decoration(data.getAvatarDecoration())
                    .into(avatarView);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);

            ImageLoader.loadImage(data.getImg(), bannerView);
        }
    }
}
