/*
 * Wraps the badge list screen, whose root is a CoordinatorLayout, and holds eight of its child
 * views in final fields. Both inflate overloads build the tree from activity_badge_list and end in
 * bind. bind finds each child by id and constructs the binding only after every lookup has
 * succeeded. If any child is absent, bind throws instead of returning a binding with empty fields.
 * bind can also be called directly on a tree that was inflated elsewhere.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.anyang.android.student.R;
import com.google.android.flexbox.FlexboxLayout;

public final class BadgeListBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which narrows the ViewBinding root type to
   * CoordinatorLayout for callers.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FlexboxLayout badgeList;

  @NonNull
  public final FrameLayout headerLayout;

  @NonNull
  public final LinearLayout monthBadgeLayout;

  @NonNull
  public final TextView monthBadgeTitle;

  @NonNull
  public final NestedScrollView scrollLayout;

  @NonNull
  public final AvatarView studentIcon;

  @NonNull
  public final Alo7Toolbar toolbar;

  @NonNull
  public final TextView totalBadgeHint;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling here.
   */
  private BadgeListBinding(@NonNull CoordinatorLayout rootView, @NonNull FlexboxLayout badgeList,
      @NonNull FrameLayout headerLayout, @NonNull LinearLayout monthBadgeLayout,
      @NonNull TextView monthBadgeTitle, @NonNull NestedScrollView scrollLayout,
      @NonNull AvatarView studentIcon, @NonNull Alo7Toolbar toolbar,
      @NonNull TextView totalBadgeHint) {
    this.rootView = rootView;
    this.badgeList = badgeList;
    this.headerLayout = headerLayout;
    this.monthBadgeLayout = monthBadgeLayout;
    this.monthBadgeTitle = monthBadgeTitle;
    this.scrollLayout = scrollLayout;
    this.studentIcon = studentIcon;
    this.toolbar = toolbar;
    this.totalBadgeHint = totalBadgeHint;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to make the root's layout params; attaching is done separately
    // with addView below. When attachToParent is true, parent therefore has to be non-null.
    View root = inflater.inflate(R.layout.activity_badge_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeListBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the id that was not found.
    // The code after the block reports that id. Lookups run in this order, so only the first
    // missing view is named.
    missingId: {
      id = R.id.badge_list;
      FlexboxLayout badgeList = ViewBindings.findChildViewById(rootView, id);
      if (badgeList == null) {
        break missingId;
      }

      id = R.id.fl_header;
      FrameLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.month_badge_layout;
      LinearLayout monthBadgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (monthBadgeLayout == null) {
        break missingId;
      }

      id = R.id.month_badge_title;
      TextView monthBadgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (monthBadgeTitle == null) {
        break missingId;
      }

      // This id is read from a library module's R class rather than the app's, so the layout's
      // scroll view must use that same resource id.
      id = com.igexin.hwp.R.id.scroll_layout;
      NestedScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.student_icon;
      AvatarView studentIcon = ViewBindings.findChildViewById(rootView, id);
      if (studentIcon == null) {
        break missingId;
      }

      id = com.alvivel.android.library.R.id.tool_bar;
      Alo7Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.total_badge_hint;
      TextView totalBadgeHint = ViewBindings.findChildViewById(rootView, id);
      if (totalBadgeHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a CoordinatorLayout.
      return new BadgeListBinding((CoordinatorLayout) rootView, badgeList, headerLayout,
          monthBadgeLayout, monthBadgeTitle, scrollLayout, studentIcon, toolbar, totalBadgeHint);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:id/entry name. For example, a missing student_icon is reported by that full name
    // after the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
