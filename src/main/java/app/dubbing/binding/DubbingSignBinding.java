/*
 * Wraps the sign layout, whose root is a CoordinatorLayout, in fields for the toolbar, the
 * pull-to-refresh layout and the recycler view. The inflate overloads inflate the layout
 * unattached, add it to the parent only on request, and pass the root to bind. bind looks the
 * three children up by id in that order and throws a NullPointerException naming the first id it
 * cannot find, so a returned binding has every field set.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

public final class DubbingSignBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Alo7Toolbar toolbar;

  @NonNull
  public final PtrClassicLayout refreshLayout;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  private DubbingSignBinding(@NonNull CoordinatorLayout rootView, @NonNull Alo7Toolbar toolbar,
      @NonNull PtrClassicLayout refreshLayout, @NonNull Alo7RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DubbingSignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DubbingSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards keeps the parent's layout
    // params while adding the root exactly once.
    View root = inflater.inflate(R.layout.activity_dubbing_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingSignBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; id keeps the first one that is missing.
    int id;
    missingId: {
      id = R.id.dummy_title_layout;
      // The view with id dummy_title_layout must be an Alo7Toolbar; another type throws
      // ClassCastException.
      Alo7Toolbar toolbar = (Alo7Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.ptr_layout;
      PtrClassicLayout refreshLayout = (PtrClassicLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      Alo7RecyclerView recyclerView = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a
      // CoordinatorLayout.
      return new DubbingSignBinding((CoordinatorLayout) rootView, toolbar, refreshLayout,
          recyclerView);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
