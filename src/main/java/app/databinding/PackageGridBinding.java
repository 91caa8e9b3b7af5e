/*
 * Wraps the activity_package_grid layout, whose root is itself an Alo7RecyclerView, in a typed
 * binding. bind() casts the root and stores that one object as both the private root and the
 * public recyclerView, so no id lookup is made.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

public final class PackageGridBinding implements ViewBinding {
  @NonNull
  private final Alo7RecyclerView rootView;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  private PackageGridBinding(@NonNull Alo7RecyclerView rootView,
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
  public static PackageGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's root rather than parent, so bind()
    // receives the list itself.
    View root = inflater.inflate(R.layout.activity_package_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackageGridBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null argument would yield a binding
    // around null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not an Alo7RecyclerView.
    Alo7RecyclerView recyclerView = (Alo7RecyclerView) rootView;

    return new PackageGridBinding((Alo7RecyclerView) rootView, recyclerView);
  }
}
