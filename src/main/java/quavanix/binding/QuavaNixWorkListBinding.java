/*
 * Binds the center show work list layout, whose root is itself a PtrClassicLayout wrapping a
 * RecyclerView. bind needs only one id lookup, because the PtrClassicLayout field comes from
 * casting the root, which makes ptrLayout and getRoot the same object.
 */
package quavanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.quavanix.R;
import com.alvivel.android.library.view.PtrClassicLayout;

public final class QuavaNixWorkListBinding implements ViewBinding {
  @NonNull
  private final PtrClassicLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  private QuavaNixWorkListBinding(@NonNull PtrClassicLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull PtrClassicLayout ptrLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.ptrLayout = ptrLayout;
  }

  @Override
  @NonNull
  public PtrClassicLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuavaNixWorkListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuavaNixWorkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.activity_center_show_work_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuavaNixWorkListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // findChildViewById looks only among the root's descendants, so the root view is taken by
      // casting instead of by id. A root of another class throws ClassCastException here.
      PtrClassicLayout ptrLayout = (PtrClassicLayout) rootView;

      return new QuavaNixWorkListBinding((PtrClassicLayout) rootView, recyclerView, ptrLayout);
    }
    // Only recycler_view can be missing here, so it is always the id named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
