/*
 * Binds the work list screen layout, rooted in a CoordinatorLayout, to its toolbar, its
 * empty-state view, its grid list and its load-more wrapper. The inflater-only inflate delegates
 * with a null parent and no attach. The three-argument form inflates detached and passes the root
 * to bind, which looks up each child in turn and throws a NullPointerException naming the first
 * absent id. A returned holder therefore has every field non-null.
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
import com.alvivel.android.dubbing.view.EmptyView;
import com.alvivel.android.library.view.LoadMoreLayout;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

public final class DubbingWorkListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Alo7Toolbar dummyTitleLayout;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final Alo7RecyclerView videoGridList;

  @NonNull
  public final LoadMoreLayout workListPtrLayout;

  private DubbingWorkListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Alo7Toolbar dummyTitleLayout, @NonNull EmptyView emptyView,
      @NonNull Alo7RecyclerView videoGridList, @NonNull LoadMoreLayout workListPtrLayout) {
    this.rootView = rootView;
    this.dummyTitleLayout = dummyTitleLayout;
    this.emptyView = emptyView;
    this.videoGridList = videoGridList;
    this.workListPtrLayout = workListPtrLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DubbingWorkListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no parent layout parameters, and attach false
    // means addView is never called on null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DubbingWorkListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the layout root itself, which is the view bind must
    // search.
    View root = inflater.inflate(R.layout.dubbing_work_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingWorkListBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before it searches, so a break leaves id naming the first child
    // not found; children after it are never searched.
    int id;
    missingId: {
      id = R.id.dummy_title_layout;
      Alo7Toolbar dummyTitleLayout = (Alo7Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (dummyTitleLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      EmptyView emptyView = (EmptyView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.video_grid_list;
      Alo7RecyclerView videoGridList = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (videoGridList == null) {
        break missingId;
      }

      id = R.id.work_list_ptr_layout;
      LoadMoreLayout workListPtrLayout = (LoadMoreLayout) ViewBindings.findChildViewById(rootView, id);
      if (workListPtrLayout == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout root is not a CoordinatorLayout.
      // It runs only after all four children have been found.
      return new DubbingWorkListBinding((CoordinatorLayout) rootView, dummyTitleLayout, emptyView,
          videoGridList, workListPtrLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
