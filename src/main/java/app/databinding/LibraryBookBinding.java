/*
 * Binds the activity_library_book layout, a ConstraintLayout root holding an included tab layout
 * and a ViewPager, to typed fields. bind finds the include by its tab_layout id and wraps it with
 * TabLayoutBinding.bind before looking up the ViewPager, so the nested binding is built first. A
 * missing child ends binding with a NullPointerException that names its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.anyang.android.student.R;

import tabs.TabLayoutBinding;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LibraryBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding for the included layout rather than a view.
   */
  @NonNull
  public final TabLayoutBinding tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private LibraryBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayoutBinding tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_library_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryBookBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tab_layout;
      View tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }
      // A failure inside TabLayoutBinding.bind ends this method before view_pager is checked.
      TabLayoutBinding binding_tabLayout = TabLayoutBinding.bind(tabLayout);

      id = R.id.view_pager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after both lookups pass.
      return new LibraryBookBinding((ConstraintLayout) rootView, binding_tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
