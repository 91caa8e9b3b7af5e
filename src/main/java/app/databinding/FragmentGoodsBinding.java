/*
 * Gives typed access to the fragment_goods layout, whose root is a PtrClassicLayout holding an
 * Alo7RecyclerView. bind() uses the root itself as ptrLayout and looks up only the list, so
 * rootView and ptrLayout are the same object. Only the three-argument inflate is offered, so
 * callers must state the parent and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

public final class FragmentGoodsBinding implements ViewBinding {
  @NonNull
  private final PtrClassicLayout rootView;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  @NonNull
  public final Alo7RecyclerView rvMall;

  private FragmentGoodsBinding(@NonNull PtrClassicLayout rootView,
      @NonNull PtrClassicLayout ptrLayout, @NonNull Alo7RecyclerView rvMall) {
    this.rootView = rootView;
    this.ptrLayout = ptrLayout;
    this.rvMall = rvMall;
  }

  @Override
  @NonNull
  public PtrClassicLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root for bind(); parent, if given, only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoodsBinding bind(@NonNull View rootView) {
    // The root layout is itself the pull-to-refresh layout; only the list is looked up.
    PtrClassicLayout ptrLayout = (PtrClassicLayout) rootView;

    int id;
    missingId: {
      id = R.id.rv_mall;
      // Searches beneath the root and returns null when no descendant has this id, which routes to
      // the error path after the block.
      Alo7RecyclerView rvMall = ViewBindings.findChildViewById(rootView, id);
      if (rvMall == null) {
        break missingId;
      }

      return new FragmentGoodsBinding((PtrClassicLayout) rootView, ptrLayout, rvMall);
    }
    // rv_mall is the only lookup that can break out, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
