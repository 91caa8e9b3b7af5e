/*
 * Binds the center show entry layout, a FrameLayout root holding a PtrClassicLayout and an
 * Alo7RecyclerView. Both inflate overloads end in bind, which checks the PtrClassicLayout first
 * and the list second and returns a binding only when both are found.
 */
package quavanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.quavanix.R;
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

public final class QuavaNixEntryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  private QuavaNixEntryBinding(@NonNull FrameLayout rootView,
      @NonNull PtrClassicLayout ptrLayout, @NonNull Alo7RecyclerView recyclerView) {
    this.rootView = rootView;
    this.ptrLayout = ptrLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuavaNixEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuavaNixEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The caller must pass a non-null parent whenever attachToParent is true, because addView is
    // called on it directly.
    View root = inflater.inflate(R.layout.activity_center_show_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuavaNixEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ptr_center_show_entry;
      // findChildViewById is generic, so assigning its result here also casts it. A view with this
      // id but a different class fails with ClassCastException, not with the missing-view error.
      PtrClassicLayout ptrLayout = ViewBindings.findChildViewById(rootView, id);
      if (ptrLayout == null) {
        break missingId;
      }

      id = R.id.rv_center_show_list;
      Alo7RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new QuavaNixEntryBinding((FrameLayout) rootView, ptrLayout, recyclerView);
    }
    // Turns the last id tried into its resource name so the exception identifies the view, e.g.
    // rv_center_show_list when only the PtrClassicLayout was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
