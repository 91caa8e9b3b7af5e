/*
 * Wraps the course unit list layout, whose root is a CoordinatorLayout, so that callers reach its
 * fifteen child views through typed final fields instead of repeated lookups. Both inflate
 * overloads end in bind, which can also be called directly on a view that is already inflated.
 * bind looks each required child up by id and calls the private constructor only once every lookup
 * has succeeded. A missing child stops it with a NullPointerException that names the id, so a
 * returned binding never holds a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.CornerImageView;
import com.alvivel.android.library.view.PtrClassicLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;

/**
 * All fields are final and are set once by the private constructor, so an instance stays tied to
 * the single view tree it was bound from; binding another inflation of the layout needs a new
 * instance.
 */
public final class ActivityCourseUnitListBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which returns it with its concrete
   * CoordinatorLayout type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final View bgBar;

  @NonNull
  public final TextView category;

  @NonNull
  public final CornerImageView courseCover;

  @NonNull
  public final TextView courseName;

  @NonNull
  public final FlexboxLayout courseTags;

  @NonNull
  public final ImageButton floatButton;

  @NonNull
  public final Alo7RecyclerView recyclerView;

  @NonNull
  public final PtrClassicLayout refreshView;

  @NonNull
  public final View statusBar;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView toolbarBack;

  @NonNull
  public final TextView toolbarRightText;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ImageView topBgImg;

  /**
   * Private so that bind is the only way to create an instance; it stores the references without
   * checking them and relies on bind having already rejected nulls.
   */
  private ActivityCourseUnitListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull View bgBar, @NonNull TextView category,
      @NonNull CornerImageView courseCover, @NonNull TextView courseName,
      @NonNull FlexboxLayout courseTags, @NonNull ImageButton floatButton,
      @NonNull Alo7RecyclerView recyclerView, @NonNull PtrClassicLayout refreshView,
      @NonNull View statusBar, @NonNull TextView time, @NonNull ImageView toolbarBack,
      @NonNull TextView toolbarRightText, @NonNull TextView toolbarTitle,
      @NonNull ImageView topBgImg) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bgBar = bgBar;
    this.category = category;
    this.courseCover = courseCover;
    this.courseName = courseName;
    this.courseTags = courseTags;
    this.floatButton = floatButton;
    this.recyclerView = recyclerView;
    this.refreshView = refreshView;
    this.statusBar = statusBar;
    this.time = time;
    this.toolbarBack = toolbarBack;
    this.toolbarRightText = toolbarRightText;
    this.toolbarTitle = toolbarTitle;
    this.topBgImg = topBgImg;
  }

  /**
   * Narrows the ViewBinding return type, so callers get the CoordinatorLayout without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to derive layout params from, and nothing gets
   * attached.
   */
  @NonNull
  public static ActivityCourseUnitListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseUnitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root itself rather than the parent,
    // while a non-null parent is still used to build the root's layout params. Attaching is then
    // done by hand on the next lines, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_course_unit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because both inflate paths finish here, a layout missing any required id fails at inflation
    // time rather than at first use of the field.
    return bind(root);
  }

  /**
   * The lookups run in a fixed order and the first missing id decides the error. If
   * course_unit_list_time is absent, the first ten lookups succeed and the message names
   * course_unit_list_time, even if later ids are missing too.
   */
  @NonNull
  public static ActivityCourseUnitListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets any failed check jump straight to the error code after it with id
    // still set, instead of nesting fifteen checks.
    missingId: {
      id = R.id.course_unit_list_app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.course_unit_list_bg_bar;
      View bgBar = ViewBindings.findChildViewById(rootView, id);
      if (bgBar == null) {
        break missingId;
      }

      id = R.id.course_unit_list_category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.course_unit_list_course_cover;
      CornerImageView courseCover = ViewBindings.findChildViewById(rootView, id);
      if (courseCover == null) {
        break missingId;
      }

      id = R.id.course_unit_list_course_name;
      TextView courseName = ViewBindings.findChildViewById(rootView, id);
      if (courseName == null) {
        break missingId;
      }

      id = R.id.course_unit_list_course_tags;
      FlexboxLayout courseTags = ViewBindings.findChildViewById(rootView, id);
      if (courseTags == null) {
        break missingId;
      }

      id = R.id.course_unit_list_float_view;
      ImageButton floatButton = ViewBindings.findChildViewById(rootView, id);
      if (floatButton == null) {
        break missingId;
      }

      id = R.id.course_unit_list_recycler_view;
      Alo7RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.course_unit_list_refresh_view;
      PtrClassicLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.course_unit_list_status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.course_unit_list_time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.course_unit_list_toolbar_back;
      ImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.course_unit_list_toolbar_right_text;
      TextView toolbarRightText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRightText == null) {
        break missingId;
      }

      id = R.id.course_unit_list_toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.course_unit_list_top_bg_img;
      ImageView topBgImg = ViewBindings.findChildViewById(rootView, id);
      if (topBgImg == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the bound
      // view is not a CoordinatorLayout.
      return new ActivityCourseUnitListBinding((CoordinatorLayout) rootView, appBar, bgBar,
          category, courseCover, courseName, courseTags, floatButton, recyclerView, refreshView,
          statusBar, time, toolbarBack, toolbarRightText, toolbarTitle, topBgImg);
    }
    // Turns the numeric id into its full name of the form package:id/entry, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
