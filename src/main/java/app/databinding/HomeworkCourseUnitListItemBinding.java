/*
 * Wraps one row of the homework course unit list, rooted at a ConstraintLayout, so its five text
 * views and one image view are reached through typed fields. inflate hands the inflated row to
 * bind. bind looks the six children up in order and constructs the binding only when all of them
 * are present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class HomeworkCourseUnitListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvOutOfDate;

  @NonNull
  public final ImageView unitListItemFinishState;

  @NonNull
  public final TextView unitListItemIndex;

  @NonNull
  public final TextView unitListItemName;

  @NonNull
  public final TextView unitListItemTag;

  @NonNull
  public final TextView unitListItemTime;

  /**
   * Private, so bind is the only way to create an instance, and every instance holds six non-null
   * references.
   */
  private HomeworkCourseUnitListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvOutOfDate, @NonNull ImageView unitListItemFinishState,
      @NonNull TextView unitListItemIndex, @NonNull TextView unitListItemName,
      @NonNull TextView unitListItemTag, @NonNull TextView unitListItemTime) {
    this.rootView = rootView;
    this.tvOutOfDate = tvOutOfDate;
    this.unitListItemFinishState = unitListItemFinishState;
    this.unitListItemIndex = unitListItemIndex;
    this.unitListItemName = unitListItemName;
    this.unitListItemTag = unitListItemTag;
    this.unitListItemTime = unitListItemTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload, so callers must pass the parent and the attach flag; attaching
   * requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static HomeworkCourseUnitListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row itself while still using a non-null parent
    // for its layout params; attaching, if requested, is done by hand below.
    View root = inflater.inflate(R.layout.homework_course_unit_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in a fixed order and stop at the first missing view. If unit_list_item_name is
   * absent, the three lookups before it succeed and the message names unit_list_item_name.
   */
  @NonNull
  public static HomeworkCourseUnitListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This id does not share the unit_list_item prefix used by the other five lookups.
      id = R.id.tv_out_of_date;
      TextView tvOutOfDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOutOfDate == null) {
        break missingId;
      }

      id = R.id.unit_list_item_finish_state;
      ImageView unitListItemFinishState = ViewBindings.findChildViewById(rootView, id);
      if (unitListItemFinishState == null) {
        break missingId;
      }

      id = R.id.unit_list_item_index;
      TextView unitListItemIndex = ViewBindings.findChildViewById(rootView, id);
      if (unitListItemIndex == null) {
        break missingId;
      }

      id = R.id.unit_list_item_name;
      TextView unitListItemName = ViewBindings.findChildViewById(rootView, id);
      if (unitListItemName == null) {
        break missingId;
      }

      id = R.id.unit_list_item_tag;
      TextView unitListItemTag = ViewBindings.findChildViewById(rootView, id);
      if (unitListItemTag == null) {
        break missingId;
      }

      id = R.id.unit_list_item_time;
      TextView unitListItemTime = ViewBindings.findChildViewById(rootView, id);
      if (unitListItemTime == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the
      // row's root is not a ConstraintLayout.
      return new HomeworkCourseUnitListItemBinding((ConstraintLayout) rootView, tvOutOfDate,
          unitListItemFinishState, unitListItemIndex, unitListItemName, unitListItemTag,
          unitListItemTime);
    }
    // Turns the id that failed into its full resource name so the exception message can identify
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
