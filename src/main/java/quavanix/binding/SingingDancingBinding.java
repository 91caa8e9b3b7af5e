/*
 * Binds the singing dancing layout: a FrameLayout root, also exposed as container, with a
 * PtrClassicLayout and an Alo7RecyclerView inside. Both inflate overloads route into bind, which
 * checks ptr_singing_dancing before rv_singing_dancing and throws for the first one missing. A
 * returned binding therefore has all three fields non-null.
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

public final class SingingDancingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The root FrameLayout under a second name, so container and getRoot return the same object.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final PtrClassicLayout ptrSingingDancing;

  @NonNull
  public final Alo7RecyclerView rvSingingDancing;

  private SingingDancingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull PtrClassicLayout ptrSingingDancing, @NonNull Alo7RecyclerView rvSingingDancing) {
    this.rootView = rootView;
    this.container = container;
    this.ptrSingingDancing = ptrSingingDancing;
    this.rvSingingDancing = rvSingingDancing;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingingDancingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout parameters are applied and the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingingDancingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since the root is added to it by hand after
    // inflation.
    View root = inflater.inflate(R.layout.activity_singing_dancing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingingDancingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before id is assigned. A root that is not a FrameLayout throws
      // ClassCastException and never reaches the message code below.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.ptr_singing_dancing;
      PtrClassicLayout ptrSingingDancing = ViewBindings.findChildViewById(rootView, id);
      if (ptrSingingDancing == null) {
        break missingId;
      }

      id = R.id.rv_singing_dancing;
      Alo7RecyclerView rvSingingDancing = ViewBindings.findChildViewById(rootView, id);
      if (rvSingingDancing == null) {
        break missingId;
      }

      return new SingingDancingBinding((FrameLayout) rootView, container, ptrSingingDancing,
          rvSingingDancing);
    }
    // For example, a layout holding only ptr_singing_dancing leaves id at rv_singing_dancing, and
    // that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
