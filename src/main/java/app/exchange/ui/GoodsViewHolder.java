/*
 * Binds a goods row: name, formatted price, an out-of-stock label and a decoration image whose
 * loader is chosen by URL suffix. GIFs go through Glide, .json and .zip through Lottie as an
 * endlessly looping drawable, and anything else through ImageLoader. The URL stored at bind time
 * lets a late composition be ignored once the holder shows another item.
 */
package app.exchange.ui;

import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;
import com.alvivel.android.student.mall.model.Goods;
import com.alvivel.android.utils.Utils;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;

import app.databinding.GoodsItemBinding;
import com.alvivel.android.student.util.ImageLoader;
import app.log.AppLog;

import org.apache.commons.lang3.StringUtils;

public class GoodsViewHolder extends BindingViewHolder<GoodsItemBinding> {
  /**
   * Image URL of the current binding, read by the Lottie success callback.
   */
  private String boundImage;

  public GoodsViewHolder(GoodsItemBinding binding) {
    super(binding);
  }

  private static void logError(Throwable pError) {
    AppLog.error(pError.getMessage());
  }

  /**
   * Wraps each result in a new LottieDrawable that repeats forever and is already playing, so a
   * plain ImageView can show it.
   */
  private void applyComposition(LottieComposition composition) {
    final LottieDrawable drawable = new LottieDrawable();
    drawable.setComposition(composition);
    drawable.setRepeatCount(LottieDrawable.INFINITE);
    drawable.playAnimation();
    binding.ivDecoration.setImageDrawable(drawable);
  }

  public void bind(Goods goods) {

    binding.tvName.setText(goods.getName());
    binding.tvPrice.setText(
      Utils.getContext().getString(
        R.string.avatar_adornment_price,
        goods.getPrice()));

    final String bgImage = goods.getImg();
    boundImage = bgImage;

    // Visibility is set in both cases, so a recycled row never keeps the label of its previous
    // item.
    binding.tvNoStock.setVisibility(goods.isGoodsEnough() ? View.GONE : View.VISIBLE);

    // The suffix checks are case-sensitive, so a URL ending in ".GIF" takes the last branch.
    if (StringUtils.endsWith(bgImage, ".gif")) {
      Glide.with(itemView.getContext()).asGif().load(goods.getImg()).into(binding.ivDecoration);
    } else if (StringUtils.endsWith(bgImage, ".json") || StringUtils.endsWith(bgImage, ".zip")) {
      // The composition is applied later, in the success callback, only if the holder still shows
      // this image, and failures are only logged.
      LottieCompositionFactory.fromUrl(Utils.getContext(), bgImage).addListener(composition -> {
        if (StringUtils.equals(boundImage, bgImage)) {
          applyComposition(composition);
        }
      }).addFailureListener(GoodsViewHolder::logError);
    } else {
      ImageLoader.with(itemView).load(goods.getImg()).dontAnimate().into(binding.ivDecoration);
    }
  }
}
