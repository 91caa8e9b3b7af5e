/*
 * Binds the activity_sign_list layout, under a CoordinatorLayout root: a collapsing app bar with a
 * header image and toolbar, above a pull-to-refresh list with an empty-state page. inflate creates
 * the tree and forwards it to bind, which resolves the seven children in a fixed order. The
 * binding exists only when all seven are present; otherwise a NullPointerException names the first
 * missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class SignListBinding implements ViewBinding {
  /**
   * The root is held privately and returned by getRoot typed as CoordinatorLayout, so callers need
   * no cast to use it as the coordinator.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final DefaultPage emptyView;

  @NonNull
  public final ImageView ivHeader;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final Toolbar toolbarMall;

  private SignListBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull DefaultPage emptyView, @NonNull ImageView ivHeader,
      @NonNull PtrClassicLayout ptrLayout, @NonNull Alo7RecyclerView recyclerView,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull Toolbar toolbarMall) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.emptyView = emptyView;
    this.ivHeader = ivHeader;
    this.ptrLayout = ptrLayout;
    this.recyclerView = recyclerView;
    this.toolbarLayout = toolbarLayout;
    this.toolbarMall = toolbarMall;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag keeps the inflater from attaching the view, but it still uses parent to make
    // layout parameters. addView below does the attachment when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_sign_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Every check jumps to the same error path. Since id is overwritten before each lookup, the
    // reported name is the first failure in this order, for example app_bar ahead of toolbar_mall.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.empty_view;
      DefaultPage emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_header;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ptr_layout;
      PtrClassicLayout ptrLayout = ViewBindings.findChildViewById(rootView, id);
      if (ptrLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // Declared as Alo7RecyclerView, so the view under recycler_view must be that class or a
      // subclass, or this assignment throws ClassCastException.
      Alo7RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_mall;
      Toolbar toolbarMall = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMall == null) {
        break missingId;
      }

      return new SignListBinding((CoordinatorLayout) rootView, appBar, emptyView, ivHeader,
          ptrLayout, recyclerView, toolbarLayout, toolbarMall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
