package app.exchange.ui;

import android.view.View;

import com.airbnb.lottie.LottieDrawable;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;
import com.alvivel.android.student.mall.model.Goods;
import com.alvivel.android.utils.Utils;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import app.databinding.GoodsItemBinding;
import app.image.ImageLoader;
import app.log.AppLog;

import ig.d_2;

import m0.h_2;
import m0.q_2;

public class GoodsViewHolder extends BindingViewHolder {
  public GoodsViewHolder(GoodsItemBinding binding) {
    super(binding);
  }

  private static void logError(Throwable pError) {
    AppLog.error(pError.getMessage());
  }

  /**
   * Each composition gets its own drawable, set to LottieDrawable.INFINITE repeats, before it
   * replaces the decoration image.
   */
  private void applyComposition(h_2 composition) {
    final LottieDrawable drawable = new LottieDrawable();
    drawable.C0(composition);
    drawable.X0(LottieDrawable.INFINITE);
    drawable.u0();
    ((GoodsItemBinding) binding).ivDecoration.setImageDrawable(drawable);
  }

  public void bind(Goods goods) {

    ((GoodsItemBinding) binding).tvName.setText(goods.getName());
    ((GoodsItemBinding) binding).tvPrice.setText(
      Utils.getContext().getString(
        R.string.avatar_adornment_price,
        goods.getPrice()));

    final String bgImage = goods.getImg();

    ((GoodsItemBinding) binding).tvNoStock.setVisibility(goods.isGoodsEnough() ? View.GONE : View.VISIBLE);

    // .gif goes through the Glide chain, .json/.zip goes through the composition path, and any
    // other value goes to ImageLoader.
    if (d_2.d(bgImage, ".gif")) {
      Glide.u(itemView.getContext()).e().G0(goods.getImg()).A0(((GoodsItemBinding) binding).ivDecoration);
    } else if (d_2.d(bgImage, ".json") || d_2.d(bgImage, ".zip")) {
      // The composition is applied later, in the success callback, and failures are only logged.
      q_2.x(Utils.getContext(), bgImage).d(GoodsViewHolder.this::applyComposition).c(GoodsViewHolder::logError);
    } else {
      ImageLoader.with(itemView).o(goods.getImg()).O0().A0(((GoodsItemBinding) binding).ivDecoration);
    }
  }
}
