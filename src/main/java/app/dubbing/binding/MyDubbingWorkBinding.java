/*
 * Binds the activity_my_dubbing_work layout, a FrameLayout root, to its empty-state view, a
 * RecyclerView and a PtrClassicLayout wrapper. inflate builds the tree detached, and bind resolves
 * the three children in order. If one is missing, bind throws a NullPointerException named after
 * the first missing id; otherwise it returns a holder whose fields are all non-null. It looks up
 * the same three ids as the work list binding, but it types its list as a plain RecyclerView and
 * its root as a FrameLayout.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.view.EmptyView;
import com.alvivel.android.library.view.PtrClassicLayout;

public final class MyDubbingWorkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final RecyclerView videoGridList;

  @NonNull
  public final PtrClassicLayout workListPtrLayout;

  private MyDubbingWorkBinding(@NonNull FrameLayout rootView, @NonNull EmptyView emptyView,
      @NonNull RecyclerView videoGridList, @NonNull PtrClassicLayout workListPtrLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.videoGridList = videoGridList;
    this.workListPtrLayout = workListPtrLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyDubbingWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and attach false: the root gets no parent layout parameters and addView is
    // skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyDubbingWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the FrameLayout root itself rather than the parent, which
    // is what bind searches.
    View root = inflater.inflate(R.layout.activity_my_dubbing_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyDubbingWorkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      EmptyView emptyView = (EmptyView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.video_grid_list;
      // Cast to plain RecyclerView, so any RecyclerView subclass under this id is accepted.
      RecyclerView videoGridList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (videoGridList == null) {
        break missingId;
      }

      id = R.id.work_list_ptr_layout;
      PtrClassicLayout workListPtrLayout = (PtrClassicLayout) ViewBindings.findChildViewById(rootView, id);
      if (workListPtrLayout == null) {
        break missingId;
      }

      // Reached only when all three children exist. The root cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new MyDubbingWorkBinding((FrameLayout) rootView, emptyView, videoGridList,
          workListPtrLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
