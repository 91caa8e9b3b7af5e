/*
 * Binds the unit list screen from R.layout.activity_unit_list, which holds a close ImageView, a
 * notice LinearLayout and an Alo7RecyclerView under a LinearLayout root. inflate builds the tree
 * and calls bind, which checks the three IDs in order and throws a NullPointerException naming the
 * first one that is absent. getRoot returns the LinearLayout root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

public final class UnitListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final LinearLayout noticeLayout;

  @NonNull
  public final Alo7RecyclerView unitRecyclerView;

  private UnitListBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeView,
      @NonNull LinearLayout noticeLayout, @NonNull Alo7RecyclerView unitRecyclerView) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.noticeLayout = noticeLayout;
    this.unitRecyclerView = unitRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnitListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The view is added by addView below instead,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_unit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnitListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is R.id.close while the field is named closeView. Of close, notice_layout and
      // unit_recyclerview, the first missing ID is the one reported.
      id = R.id.close;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.notice_layout;
      LinearLayout noticeLayout = ViewBindings.findChildViewById(rootView, id);
      if (noticeLayout == null) {
        break missingId;
      }

      id = R.id.unit_recyclerview;
      Alo7RecyclerView unitRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (unitRecyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three views are found. Any other root type
      // throws ClassCastException.
      return new UnitListBinding((LinearLayout) rootView, closeView, noticeLayout,
          unitRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
