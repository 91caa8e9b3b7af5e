/*
 * Wraps the root of R.layout.activity_video_item_list with typed references to three child views:
 * ptr_theatre_list, rv_theatre_list and a toolbar. inflate builds the tree and hands its root to
 * bind, which finds the three views by ID in order and builds the binding only when all resolve.
 * The first miss throws a NullPointerException naming that ID. getRoot returns the root as a
 * CoordinatorLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoItemListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PtrClassicLayout ptrTheatreList;

  @NonNull
  public final Alo7RecyclerView theatreList;

  @NonNull
  public final Alo7Toolbar toolbar;

  private VideoItemListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PtrClassicLayout ptrTheatreList, @NonNull Alo7RecyclerView theatreList,
      @NonNull Alo7Toolbar toolbar) {
    this.rootView = rootView;
    this.ptrTheatreList = ptrTheatreList;
    this.theatreList = theatreList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the inflater returns the layout's own root for bind to cast. A true
    // flag with a null parent then fails at addView.
    View root = inflater.inflate(R.layout.activity_video_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoItemListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was not found.
    // ptr_theatre_list is checked first.
    missingId: {
      id = R.id.ptr_theatre_list;
      PtrClassicLayout ptrTheatreList = (PtrClassicLayout) ViewBindings.findChildViewById(rootView, id);
      if (ptrTheatreList == null) {
        break missingId;
      }

      id = R.id.rv_theatre_list;
      Alo7RecyclerView theatreList = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (theatreList == null) {
        break missingId;
      }

      // This ID comes from com.alvivel.android.library.R rather than the app's R class, so the
      // layout's toolbar must use that ID.
      id = com.alvivel.android.library.R.id.tool_bar;
      Alo7Toolbar toolbar = (Alo7Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only with all three views found; throws ClassCastException if the root is not a
      // CoordinatorLayout.
      return new VideoItemListBinding((CoordinatorLayout) rootView, ptrTheatreList, theatreList,
          toolbar);
    }
    // Turns the failing integer ID into its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
