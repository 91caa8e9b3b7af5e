/*
 * Gives typed access to the three views of the activity_custom_task_list layout: a refreshable
 * container, an Alo7RecyclerView and a DefaultPage. inflate builds the tree without attaching it
 * to the parent itself, then hands the root to bind. bind checks each id in turn and throws for
 * the first one missing.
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
 * An instance exists only once all three children have been found, and it keeps those references
 * for its lifetime.
 */
public final class CustomTaskListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Alo7RecyclerView customTaskRecyclerview;

  @NonNull
  public final DefaultPage defaultPage;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  private CustomTaskListBinding(@NonNull FrameLayout rootView,
      @NonNull Alo7RecyclerView customTaskRecyclerview, @NonNull DefaultPage defaultPage,
      @NonNull PtrClassicLayout ptrLayout) {
    this.rootView = rootView;
    this.customTaskRecyclerview = customTaskRecyclerview;
    this.defaultPage = defaultPage;
    this.ptrLayout = ptrLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the returned view is the layout root. Attachment, if
    // requested, happens by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_custom_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTaskListBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order recycler view, default page, then refresh layout. If both the
    // first and the last are missing, the error names custom_task_recyclerview because the search
    // stops there.
    missingId: {
      id = R.id.custom_task_recyclerview;
      Alo7RecyclerView customTaskRecyclerview = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, R.id.custom_task_recyclerview);
      if (customTaskRecyclerview == null) {
        break missingId;
      }

      id = R.id.default_page;
      DefaultPage defaultPage = (DefaultPage) ViewBindings.findChildViewById(rootView, R.id.default_page);
      if (defaultPage == null) {
        break missingId;
      }

      id = R.id.ptr_layout;
      PtrClassicLayout ptrLayout = (PtrClassicLayout) ViewBindings.findChildViewById(rootView, R.id.ptr_layout);
      if (ptrLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after all lookups
      // have passed.
      return new CustomTaskListBinding((FrameLayout) rootView, customTaskRecyclerview, defaultPage,
          ptrLayout);
    }
    // Reached only through a break, with id holding the id that was not found; getResourceName
    // turns it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
