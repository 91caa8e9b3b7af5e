/*
 * Binds the activity_report_list layout, whose root is a PtrClassicLayout, to a DefaultPage, a
 * FrameLayout mask, an Alo7RecyclerView and the refresh layout. inflate builds the tree and
 * delegates to bind. bind looks up three children and reuses the root as the refresh layout. As
 * elsewhere, the first missing id stops binding with a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

/**
 * getRoot and ptrLayout return the same PtrClassicLayout, so refresh control and adding the view
 * to a container both go through one object.
 */
public final class ReportListBinding implements ViewBinding {
  @NonNull
  private final PtrClassicLayout rootView;

  @NonNull
  public final DefaultPage defaultPage;

  @NonNull
  public final FrameLayout maskView;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  private ReportListBinding(@NonNull PtrClassicLayout rootView, @NonNull DefaultPage defaultPage,
      @NonNull FrameLayout maskView, @NonNull PtrClassicLayout ptrLayout,
      @NonNull Alo7RecyclerView recyclerView) {
    this.rootView = rootView;
    this.defaultPage = defaultPage;
    this.maskView = maskView;
    this.ptrLayout = ptrLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public PtrClassicLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the PtrClassicLayout as the returned view, which bind
    // requires since it casts that view directly.
    View root = inflater.inflate(R.layout.activity_report_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // default_page is checked first, so a layout missing both it and recycler_view reports
      // default_page.
      id = R.id.default_page;
      DefaultPage defaultPage = (DefaultPage) ViewBindings.findChildViewById(rootView, R.id.default_page);
      if (defaultPage == null) {
        break missingId;
      }

      // This id constant comes from the com.alvivel.android.commonlib R class, not the app's own R.
      id = com.alvivel.android.commonlib.R.id.mask_view;
      FrameLayout maskView = (FrameLayout) ViewBindings.findChildViewById(rootView, com.alvivel.android.commonlib.R.id.mask_view);
      if (maskView == null) {
        break missingId;
      }

      // The refresh layout is the root itself, taken by cast without any lookup. A root of another
      // type throws ClassCastException here, not the missing-view error.
      PtrClassicLayout ptrLayout = (PtrClassicLayout) rootView;

      id = R.id.recycler_view;
      Alo7RecyclerView recyclerView = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView is cast again for the private field. The constructor therefore gets the same
      // object twice, as rootView and as ptrLayout.
      return new ReportListBinding((PtrClassicLayout) rootView, defaultPage, maskView, ptrLayout,
          recyclerView);
    }
    // Only recycler_view, default_page or mask_view can reach this point, since those are the only
    // lookups. The mask id resolves to its own resource name like any other.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
