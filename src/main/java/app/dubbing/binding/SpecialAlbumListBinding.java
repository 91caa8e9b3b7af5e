/*
 * Binds the activity_special_album_list layout, a CoordinatorLayout root, to a PtrClassicLayout
 * wrapper, an album list view and a toolbar. The inflater-only inflate passes a null parent. The
 * full form inflates detached, adds the root to the parent on request, and hands it to bind. bind
 * looks children up in the order ptr_layout, recycler_view_album, tool_bar and stops at the first
 * absent one with a NullPointerException naming it.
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
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

public final class SpecialAlbumListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  @NonNull
  public final Alo7RecyclerView recyclerViewAlbum;

  @NonNull
  public final Alo7Toolbar toolBar;

  private SpecialAlbumListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull PtrClassicLayout ptrLayout, @NonNull Alo7RecyclerView recyclerViewAlbum,
      @NonNull Alo7Toolbar toolBar) {
    this.rootView = rootView;
    this.ptrLayout = ptrLayout;
    this.recyclerViewAlbum = recyclerViewAlbum;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpecialAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout parameters and no addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpecialAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the layout root itself. If attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_special_album_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpecialAlbumListBinding bind(@NonNull View rootView) {
    // For example, if tool_bar alone were missing, the first two lookups succeed, id ends as
    // R.id.tool_bar, and the message names tool_bar.
    int id;
    missingId: {
      id = R.id.ptr_layout;
      PtrClassicLayout ptrLayout = (PtrClassicLayout) ViewBindings.findChildViewById(rootView, id);
      if (ptrLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view_album;
      Alo7RecyclerView recyclerViewAlbum = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAlbum == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Alo7Toolbar toolBar = (Alo7Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The root cast runs last; a root that is not a CoordinatorLayout throws ClassCastException.
      return new SpecialAlbumListBinding((CoordinatorLayout) rootView, ptrLayout, recyclerViewAlbum,
          toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
