/*
 * Binds a layout whose root is itself the recycler view, so there is no child lookup by id. bind
 * casts the root and stores it twice, once as the root and once as recyclerView.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

public final class DubbingEntryBinding implements ViewBinding {
  @NonNull
  private final Alo7RecyclerView rootView;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  private DubbingEntryBinding(@NonNull Alo7RecyclerView rootView,
      @NonNull Alo7RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public Alo7RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DubbingEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DubbingEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dubbing_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DubbingEntryBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime. Without this check a null root would
    // cast to null and yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an Alo7RecyclerView throws ClassCastException here.
    Alo7RecyclerView recyclerView = (Alo7RecyclerView) rootView;

    return new DubbingEntryBinding((Alo7RecyclerView) rootView, recyclerView);
  }
}
