package tabs;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;

/**
 * Binds the tab_layout layout, whose root is a Material TabLayout with no child views. Pages
 * include it and reach the tabs through getRoot().
 */
public final class TabLayoutBinding implements ViewBinding {
  @NonNull
  private final TabLayout rootView;

  private TabLayoutBinding(@NonNull TabLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TabLayout getRoot() {
    return rootView;
  }

  /**
   * The view must be the included layout's root TabLayout, or a ClassCastException is thrown.
   */
  @NonNull
  public static TabLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new TabLayoutBinding((TabLayout) rootView);
  }
}
