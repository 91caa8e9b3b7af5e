/*
 * Binds the nine required views of a task row that carries a meta label, a VIP image and top and
 * bottom indicator views. With no inflate method here, it expects an already inflated root. bind
 * resolves each child by id in a fixed order before building the binding, and throws on the first
 * id it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class TaskMetaItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout itemMeta;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivVip;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View taskBottomIndicator;

  /**
   * taskItem is a descendant found by id, distinct from the ConstraintLayout root, because the
   * lookup never matches the root itself.
   */
  @NonNull
  public final ConstraintLayout taskItem;

  @NonNull
  public final ImageView taskStatus;

  @NonNull
  public final View taskTopIndicator;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameMeta;

  private TaskMetaItemBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout itemMeta,
      @NonNull ImageView ivLogo, @NonNull ImageView ivVip, @NonNull View taskBottomIndicator,
      @NonNull ConstraintLayout taskItem, @NonNull ImageView taskStatus,
      @NonNull View taskTopIndicator, @NonNull TextView tvName, @NonNull TextView tvNameMeta) {
    this.rootView = rootView;
    this.itemMeta = itemMeta;
    this.ivLogo = ivLogo;
    this.ivVip = ivVip;
    this.taskBottomIndicator = taskBottomIndicator;
    this.taskItem = taskItem;
    this.taskStatus = taskStatus;
    this.taskTopIndicator = taskTopIndicator;
    this.tvName = tvName;
    this.tvNameMeta = tvNameMeta;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskMetaItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The label block keeps id on the last attempted lookup. With both iv_vip and tv_name missing,
    // the message names iv_vip, which is checked earlier.
    missingId: {
      id = R.id.item_meta;
      FrameLayout itemMeta = ViewBindings.findChildViewById(rootView, id);
      if (itemMeta == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.task_bottom_indicator;
      // findChildViewById infers View here, so only absence can make this step fail, never the
      // view's class.
      View taskBottomIndicator = ViewBindings.findChildViewById(rootView, id);
      if (taskBottomIndicator == null) {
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

      id = R.id.task_top_indicator;
      View taskTopIndicator = ViewBindings.findChildViewById(rootView, id);
      if (taskTopIndicator == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_meta;
      TextView tvNameMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvNameMeta == null) {
        break missingId;
      }

      return new TaskMetaItemBinding((ConstraintLayout) rootView, itemMeta, ivLogo, ivVip,
          taskBottomIndicator, taskItem, taskStatus, taskTopIndicator, tvName, tvNameMeta);
    }
    // The message carries the full package:type/entry name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
