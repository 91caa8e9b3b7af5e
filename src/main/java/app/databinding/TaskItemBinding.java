/*
 * Binds the seven required views of a task row whose root is a ConstraintLayout. There is no
 * inflate method, so the caller inflates the row itself, for example in a list adapter, and then
 * calls bind with its root. bind checks each id in turn and throws a NullPointerException naming
 * the first absent one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class TaskItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemAction;

  @NonNull
  public final ImageView ivAttendStatus;

  @NonNull
  public final ImageView ivLogo;

  /**
   * taskItem is a ConstraintLayout found among the root's descendants. Only children and their
   * subtrees are searched, so it is a different view from the root even though both have that
   * type.
   */
  @NonNull
  public final ConstraintLayout taskItem;

  @NonNull
  public final ImageView taskStatus;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvName;

  private TaskItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemAction,
      @NonNull ImageView ivAttendStatus, @NonNull ImageView ivLogo,
      @NonNull ConstraintLayout taskItem, @NonNull ImageView taskStatus,
      @NonNull TextView tvDuration, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.itemAction = itemAction;
    this.ivAttendStatus = ivAttendStatus;
    this.ivLogo = ivLogo;
    this.taskItem = taskItem;
    this.taskStatus = taskStatus;
    this.tvDuration = tvDuration;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.item_action;
      TextView itemAction = ViewBindings.findChildViewById(rootView, id);
      if (itemAction == null) {
        break missingId;
      }

      id = R.id.iv_attend_status;
      ImageView ivAttendStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivAttendStatus == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.task_item;
      ConstraintLayout taskItem = ViewBindings.findChildViewById(rootView, id);
      if (taskItem == null) {
        break missingId;
      }

      id = R.id.task_status;
      ImageView taskStatus = ViewBindings.findChildViewById(rootView, id);
      if (taskStatus == null) {
        break missingId;
      }

      // This id is read from another package's R class. Merged resource ids let it resolve in the
      // same lookup as the app's own ids.
      id = com.alvivel.android.dubbing.R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new TaskItemBinding((ConstraintLayout) rootView, itemAction, ivAttendStatus, ivLogo,
          taskItem, taskStatus, tvDuration, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
