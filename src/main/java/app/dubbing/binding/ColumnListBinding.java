/*
 * Wraps the column list layout in typed view fields. Either inflate overload loads the layout,
 * adds it to the parent only when asked, and passes the root to bind. bind looks up the recycler
 * view, menu button and refresh layout by id and builds the binding through the private
 * constructor. Because bind is the only caller of that constructor and stops at the first id it
 * cannot find, a returned binding has every field set.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.view.DropDownButton;
import com.alvivel.android.library.view.LoadMoreLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ColumnListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  @NonNull
  public final DropDownButton menuButton;

  @NonNull
  public final LoadMoreLayout refreshLayout;

  private ColumnListBinding(@NonNull LinearLayout rootView,
      @NonNull Alo7RecyclerView recyclerView, @NonNull DropDownButton menuButton,
      @NonNull LoadMoreLayout refreshLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.menuButton = menuButton;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColumnListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColumnListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the parent only supplies layout params; attaching here
    // and again in addView below would add it twice. With attachToParent true and a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_column_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColumnListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; id keeps the first one that is missing.
    int id;
    missingId: {
      id = R.id.column_grid_recyclerview;
      Alo7RecyclerView recyclerView = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.menu_view;
      DropDownButton menuButton = (DropDownButton) ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.ptr_layout;
      LoadMoreLayout refreshLayout = (LoadMoreLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ColumnListBinding((LinearLayout) rootView, recyclerView, menuButton, refreshLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id of the first missing
    // child into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
