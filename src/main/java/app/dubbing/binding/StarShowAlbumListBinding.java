/*
 * Binds the activity_star_show_album_list layout, a RelativeLayout root, to eight children: a
 * plain view, two LinearLayouts, a RecyclerView, a PtrClassicLayout, the recyclerView list and two
 * text views. inflate creates the tree detached and passes the root to bind, which resolves ids in
 * a fixed order. bind builds the holder only when every child is found. The first missing id ends
 * the search with a NullPointerException naming it, so later ids are not checked.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

public final class StarShowAlbumListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so the lookup accepts any view class under the line id and no cast can
   * fail for it.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llPop;

  @NonNull
  public final LinearLayout llSelector;

  @NonNull
  public final RecyclerView popRecycler;

  @NonNull
  public final PtrClassicLayout ptrLayout;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvType;

  /**
   * Parameter order must match the call in bind. Two LinearLayout parameters and two TextView
   * parameters share types, so a swap would compile but bind the wrong views.
   */
  private StarShowAlbumListBinding(@NonNull RelativeLayout rootView, @NonNull View line,
      @NonNull LinearLayout llPop, @NonNull LinearLayout llSelector,
      @NonNull RecyclerView popRecycler, @NonNull PtrClassicLayout ptrLayout,
      @NonNull Alo7RecyclerView recyclerView, @NonNull TextView tvLevel,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.line = line;
    this.llPop = llPop;
    this.llSelector = llSelector;
    this.popRecycler = popRecycler;
    this.ptrLayout = ptrLayout;
    this.recyclerView = recyclerView;
    this.tvLevel = tvLevel;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StarShowAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and attach false: no parent layout parameters and no addView call.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StarShowAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the RelativeLayout root itself rather than the parent, which bind
    // needs. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_star_show_album_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StarShowAlbumListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.line;
      // This lookup has no cast, unlike every other lookup in this method.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_pop;
      LinearLayout llPop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPop == null) {
        break missingId;
      }

      id = R.id.ll_selector;
      LinearLayout llSelector = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSelector == null) {
        break missingId;
      }

      id = R.id.pop_recycler;
      RecyclerView popRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (popRecycler == null) {
        break missingId;
      }

      id = R.id.ptr_layout;
      PtrClassicLayout ptrLayout = (PtrClassicLayout) ViewBindings.findChildViewById(rootView, id);
      if (ptrLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      Alo7RecyclerView recyclerView = (Alo7RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView tvLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new StarShowAlbumListBinding((RelativeLayout) rootView, line, llPop, llSelector,
          popRecycler, ptrLayout, recyclerView, tvLevel, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
