/*
 * Inflates the activity_task_list layout and binds its mask view, TabLayout and ViewPager after
 * checking that each exists under the root. Both inflate overloads end in bind, which throws an
 * error naming the first missing id. The ids come from two R classes, so each must equal the id
 * the inflated layout gives that view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.alvivel.android.commonlib.R;
import com.google.android.material.tabs.TabLayout;

public final class TaskListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View maskView;

  @NonNull
  public final TabLayout tabInclude;

  @NonNull
  public final ViewPager viewPager;

  private TaskListBinding(@NonNull LinearLayout rootView, @NonNull View maskView,
      @NonNull TabLayout tabInclude, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.maskView = maskView;
    this.tabInclude = tabInclude;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Fully qualified because the imported R in this file is com.alvivel.android.commonlib.R,
    // while the layout belongs to com.anyang.android.student.R.
    View root = inflater.inflate(com.anyang.android.student.R.layout.activity_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // mask_view is resolved through the imported commonlib R, while tab_include and view_pager
      // below use the student app's R.
      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = com.anyang.android.student.R.id.tab_include;
      TabLayout tabInclude = ViewBindings.findChildViewById(rootView, id);
      if (tabInclude == null) {
        break missingId;
      }

      id = com.anyang.android.student.R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all three lookups pass, so a wrong root type
      // throws ClassCastException here.
      return new TaskListBinding((LinearLayout) rootView, maskView, tabInclude, viewPager);
    }
    // Example: when mask_view and tab_include are found but view_pager is not, id holds the
    // view_pager id and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
