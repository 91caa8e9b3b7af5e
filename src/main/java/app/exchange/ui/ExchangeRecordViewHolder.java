/*
 * Fills one exchange-history row with a background image, a title, a date line and, for some
 * records, an action button. Each bind stores the image URL in a field. A Lottie animation that
 * loads later is applied only if the row still shows that URL. Other URLs go through Glide, using
 * crop and rounded-corner options built once per holder. The record type picks the layout: type 1
 * hides the button and shows a purchase date, while type 0 shows an end date and a button whose
 * look and click callback depend on the expired and in-use flags.
 */
package app.exchange.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieCompositionFactory;
import com.alvivel.android.commonlib.R;
import com.alvivel.android.library.view.recyclerview.BindingViewHolder;
import com.alvivel.android.student.mall.model.ExchangeHistory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.databinding.ExchangeRecordItemBinding;
import app.log.AppLog;
import app.mall.ExchangeHistoryAdapter;
import ui.ViewUtils;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class ExchangeRecordViewHolder extends BindingViewHolder<ExchangeRecordItemBinding> {
  /**
   * URL of the item bound most recently; the Lottie success callback compares against it to drop a
   * result that arrives after the holder was rebound to another item.
   */
  private String boundImg;
  private final RequestOptions requestOptions;
  private final ExchangeHistoryAdapter.ExchangeListener listener;

  public ExchangeRecordViewHolder(ExchangeRecordItemBinding binding,
                                  ExchangeHistoryAdapter.ExchangeListener listener) {
    super(binding);
    this.listener = listener;

    // Built once per holder because the corner radius comes from resources and is the same for
    // every row; CenterCrop runs before RoundedCorners, so the rounding applies to the cropped
    // bitmap.
    requestOptions = new RequestOptions()
      .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(
        binding.getRoot().getContext().getResources().getDimensionPixelSize(R.dimen.common_corner_radius)
      ))).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
  }

  public void bind(final ExchangeHistory history) {

    final String bgImg = history.getBgImg();
    boundImg = bgImg;
    // Both .json and .zip URLs go to Lottie; StringUtils.endsWith returns false for a null URL, so
    // a missing image falls through to Glide.
    if (StringUtils.endsWith(bgImg, ".json") || StringUtils.endsWith(bgImg, ".zip")) {
      // Clears the previous item's picture while the composition downloads, so a recycled row
      // doesn't show old content in the meantime.
      binding.recordItemImg.setImageDrawable(null);
      LottieCompositionFactory.fromUrl(binding.recordItemImg.getContext(), history.getBgImg()).addListener(composition -> {
        // bgImg is captured for this bind; if the holder has since been rebound to another URL,
        // boundImg differs and the composition is discarded.
        if (StringUtils.equals(boundImg, bgImg)) {
          binding.recordItemImg.setComposition(composition);
        }
      }).addFailureListener(ExchangeRecordViewHolder::logError);
    } else {
      Glide.with(binding.recordItemImg.getContext()).load(history.getBgImg()).apply(requestOptions).into(binding.recordItemImg);
    }

    String goodName = history.getName();
    // Joins name and sub-name with an em dash, e.g. name "Hat" and sub-name "Red" give "Hat—Red";
    // an empty or null sub-name leaves the name alone.
    final String title = TextUtils.isEmpty(history.getSubName()) ? goodName : goodName + "—" + history.getSubName();
    binding.recordItemTitle.setText(title);

    if (history.getType() == 1) {
      // Type 1 records have no action, so the button is removed from the layout with GONE rather
      // than just hidden.
      binding.recordItemButton.setVisibility(View.GONE);

      if (!TextUtils.isEmpty(history.getCustomerTime())) {
        // Joda-Time parses the ISO-8601 string and keeps only the date, which fills the format
        // string from resources; a string it can't parse throws IllegalArgumentException.
        binding.recordItemExtra.setText(String.format(binding.recordItemExtra.getContext().getString(com.anyang.android.student.R.string.goods_buy_time), DateTime.parse(history.getCustomerTime()).toString("yyyy-MM-dd")));
      } else {
        // Set explicitly because a recycled view may still hold the date of the row it showed
        // before.
        binding.recordItemExtra.setText("");
      }

    } else if (history.getType() == 0) {
      binding.recordItemButton.setVisibility(View.VISIBLE);

      if (!TextUtils.isEmpty(history.getEndTime())) {
        binding.recordItemExtra.setText(String.format(binding.recordItemExtra.getContext().getString(com.anyang.android.student.R.string.head_wear_end_time), DateTime.parse(history.getEndTime()).toString("yyyy-MM-dd")));
      } else {
        binding.recordItemExtra.setText("");
      }

      // Expired is checked first, so an item flagged both expired and in use shows the expired
      // state.
      if (history.isExpired()) {

        binding.recordItemButton.setText(binding.recordItemButton.getContext().getString(com.anyang.android.student.R.string.out_of_date));
        binding.recordItemButton.setBackground(ContextCompat.getDrawable(binding.recordItemButton.getContext(), com.anyang.android.student.R.drawable.exchange_record_button_use_expired_bg));
        binding.recordItemButton.setTextColor(ContextCompat.getColor(binding.recordItemButton.getContext(), com.alvivel.android.library.R.color.black_alpha_35));
        // A recycled row keeps the listener of the item it showed before; an expired one takes none.
        binding.recordItemButton.setOnClickListener(null);

      } else if (history.isUsing()) {

        binding.recordItemButton.setText(binding.recordItemButton.getContext().getString(com.anyang.android.student.R.string.use_ing));
        binding.recordItemButton.setBackground(ContextCompat.getDrawable(binding.recordItemButton.getContext(), com.alvivel.android.dubbing.R.drawable.btn_small_bg));
        binding.recordItemButton.setTextAppearance(binding.recordItemButton.getContext(), com.alvivel.android.dubbing.R.style.ButtonSmallTextStyle);
        binding.recordItemButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View pView) {
            ViewUtils.preventRepeatClick(pView, 1000);
            if (listener != null) {
              // The adapter position is read at click time, not at bind time, so it follows moves
              // made after binding; it can be RecyclerView.NO_POSITION while the row is being
              // removed.
              listener.onRedeem(history.getAccessoryId(), getAdapterPosition());
            }
          }
        });

      } else {

        binding.recordItemButton.setText(binding.recordItemButton.getContext().getString(com.anyang.android.student.R.string.use_ready));
        binding.recordItemButton.setBackground(ContextCompat.getDrawable(binding.recordItemButton.getContext(), com.alvivel.android.media.R.drawable.btn_small_stroke_bg));
        binding.recordItemButton.setTextAppearance(binding.recordItemButton.getContext(), com.alvivel.android.dubbing.R.style.ButtonSmallStrokeTextStyle);
        binding.recordItemButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View pView) {
            ViewUtils.preventRepeatClick(pView, 1000);
            if (listener != null) {
              // Items that are neither expired nor in use report onCancel with the same arguments
              // the in-use branch passes to onRedeem.
              listener.onCancel(history.getAccessoryId(), getAdapterPosition());
            }
          }
        });
      }
    }
  }

  /**
   * Shared failure listener for Lottie loads; it logs only the throwable's message, not its stack
   * trace.
   */
  private static void logError(Throwable pError) {
    AppLog.error(pError.getMessage());
  }
}
