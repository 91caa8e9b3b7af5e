/*
 * Binds R.layout.activity_goods_detail to typed fields: a banner pager, a buy button, a linear
 * layout, a recycler view, a scroll view, a toolbar and four text views. The inflate overloads
 * build the tree and hand the root to bind, which checks ten IDs in order and constructs the
 * binding only when all ten resolve. A failed lookup throws a NullPointerException with that ID's
 * resource name. Otherwise getRoot gives back the root cast to CoordinatorLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;
import com.zhpan.bannerview.BannerViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GoodsDetailBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it already typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerViewPager bannerViewPager;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final LinearLayout goodsDetailLayout;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Alo7Toolbar titleLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView provider;

  @NonNull
  public final TextView title;

  /**
   * Four parameters in a row are TextView, so the call in bind must keep description, price,
   * provider and title in this order. Otherwise the fields get the wrong views without a compile
   * error.
   */
  private GoodsDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerViewPager bannerViewPager, @NonNull Button buyButton,
      @NonNull LinearLayout goodsDetailLayout, @NonNull Alo7RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull Alo7Toolbar titleLayout,
      @NonNull TextView description, @NonNull TextView price, @NonNull TextView provider,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bannerViewPager = bannerViewPager;
    this.buyButton = buyButton;
    this.goodsDetailLayout = goodsDetailLayout;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.titleLayout = titleLayout;
    this.description = description;
    this.price = price;
    this.provider = provider;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoodsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoodsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach forced to false, the inflater returns the layout's own root, not the parent,
    // which is what bind expects to cast. The parent only shapes layout params.
    View root = inflater.inflate(R.layout.activity_goods_detail, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoodsDetailBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The labeled block gives every miss one shared exit. id is reassigned before each lookup, so
    // after a break it holds the failing ID. With both btn_buy_goods and tv_goods_price absent,
    // btn_buy_goods is checked earlier and is the one reported.
    missingId: {
      id = R.id.banner_view_pager;
      BannerViewPager bannerViewPager = (BannerViewPager) ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      id = R.id.btn_buy_goods;
      Button buyButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.ll_goods_detail;
      LinearLayout goodsDetailLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (goodsDetailLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      Alo7RecyclerView recyclerView = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Unlike the other IDs here, this one comes from com.alvivel.android.dubbing.R, so the toolbar
      // in the layout must carry that ID.
      id = com.alvivel.android.dubbing.R.id.title_layout;
      Alo7Toolbar titleLayout = (Alo7Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_goods_description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tv_goods_price;
      TextView price = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.tv_goods_provider;
      TextView provider = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (provider == null) {
        break missingId;
      }

      id = R.id.tv_goods_title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; a root that is not a CoordinatorLayout makes
      // the cast throw ClassCastException.
      return new GoodsDetailBinding((CoordinatorLayout) rootView, bannerViewPager, buyButton,
          goodsDetailLayout, recyclerView, scrollView, titleLayout, description, price, provider,
          title);
    }
    // getResourceName maps the integer ID back to a readable package:id/name string for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
