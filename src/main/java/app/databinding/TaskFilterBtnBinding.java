/*
 * Inflates the view_task_filter_btn layout, a LinearLayout holding an icon and a label, and binds
 * both children after checking that they exist. Either inflate overload ends in bind, which throws
 * an error naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class TaskFilterBtnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView filterImg;

  @NonNull
  public final TextView filterText;

  private TaskFilterBtnBinding(@NonNull LinearLayout rootView, @NonNull ImageView filterImg,
      @NonNull TextView filterText) {
    this.rootView = rootView;
    this.filterImg = filterImg;
    this.filterText = filterText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskFilterBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and uses no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFilterBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the button's own root because attachToRoot is false; attaching by hand
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_task_filter_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFilterBtnBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.filter_img;
      ImageView filterImg = ViewBindings.findChildViewById(rootView, id);
      if (filterImg == null) {
        break missingId;
      }

      // Reached only when filter_img was found. If filter_text is absent, id now holds
      // R.id.filter_text, so the error names filter_text rather than filter_img.
      id = R.id.filter_text;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups have
      // passed.
      return new TaskFilterBtnBinding((LinearLayout) rootView, filterImg, filterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
