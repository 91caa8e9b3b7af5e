/*
 * Binds a list-item layout with a LinearLayout root holding a LottieAnimationView and three
 * TextViews for name, price and stock status. inflate builds the item against its parent and
 * passes it to bind. bind resolves the four children in field order and throws with the first
 * missing id. Callers are left to fill the text and animation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.anyang.android.student.R;

public final class GoodsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView ivDecoration;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNoStock;

  @NonNull
  public final TextView tvPrice;

  private GoodsItemBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView ivDecoration, @NonNull TextView tvName,
      @NonNull TextView tvNoStock, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.ivDecoration = ivDecoration;
    this.tvName = tvName;
    this.tvNoStock = tvNoStock;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent-less inflate exists, so callers must pass a parent, null or not. Passing true with a
   * null parent throws NullPointerException.
   */
  @NonNull
  public static GoodsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoodsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_decoration;
      // The animation view is cast as LottieAnimationView, so a different view type under
      // iv_decoration fails with ClassCastException rather than the missing-view error.
      LottieAnimationView ivDecoration =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, R.id.iv_decoration);
      if (ivDecoration == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_no_stock;
      TextView tvNoStock = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_no_stock);
      if (tvNoStock == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_price);
      if (tvPrice == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a wrong root type is reported
      // last.
      return new GoodsItemBinding((LinearLayout) rootView, ivDecoration, tvName, tvNoStock,
          tvPrice);
    }
    // Example: with iv_decoration and tv_name present but tv_no_stock absent, id holds
    // R.id.tv_no_stock and tv_price is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
