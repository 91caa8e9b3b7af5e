/*
 * Gives typed access to the activity_operation_center layout: a FrameLayout root holding a
 * DefaultPage, a PtrClassicLayout and an Alo7RecyclerView. inflate() builds the tree and hands its
 * root to bind(), which resolves the three views by id in that order and constructs the binding
 * once all are found; otherwise it throws a NullPointerException naming the first missing id.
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

public final class OperationCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DefaultPage defaultPage;

  @NonNull
  public final PtrClassicLayout operationEventListPtrLayout;

  @NonNull
  public final Alo7RecyclerView operationEventListView;

  private OperationCenterBinding(@NonNull FrameLayout rootView, @NonNull DefaultPage defaultPage,
      @NonNull PtrClassicLayout operationEventListPtrLayout,
      @NonNull Alo7RecyclerView operationEventListView) {
    this.rootView = rootView;
    this.defaultPage = defaultPage;
    this.operationEventListPtrLayout = operationEventListPtrLayout;
    this.operationEventListView = operationEventListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperationCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root is in no view hierarchy
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperationCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root, which bind() needs; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_operation_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperationCenterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.default_page;
      // findChildViewById searches every descendant beneath the root, so these views may sit at
      // any depth; the first match in child order is returned.
      DefaultPage defaultPage = ViewBindings.findChildViewById(rootView, id);
      if (defaultPage == null) {
        break missingId;
      }

      id = R.id.operation_event_list_ptr_layout;
      PtrClassicLayout operationEventListPtrLayout = ViewBindings.findChildViewById(rootView, id);
      if (operationEventListPtrLayout == null) {
        break missingId;
      }

      id = R.id.operation_event_list_view;
      // Looked up from the root rather than from operationEventListPtrLayout, so it is found
      // wherever it sits under the root.
      Alo7RecyclerView operationEventListView = ViewBindings.findChildViewById(rootView, id);
      if (operationEventListView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new OperationCenterBinding((FrameLayout) rootView, defaultPage,
          operationEventListPtrLayout, operationEventListView);
    }
    // Turns the id left by the failed lookup into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
