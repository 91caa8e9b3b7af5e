/*
 * Holds typed references to the views of the hot work show layout, whose root is a
 * NestedScrollView. inflate builds the layout and passes it to bind, which looks up each required
 * child by id and throws if any is absent, so a returned binding has every field set.
 */
package quavanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.view.QuavaNixEntryTopView;

public final class HotWorkShowBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final QuavaNixEntryTopView workShow;

  private HotWorkShowBinding(@NonNull NestedScrollView rootView, @NonNull TextView tvReport,
      @NonNull QuavaNixEntryTopView workShow) {
    this.rootView = rootView;
    this.tvReport = tvReport;
    this.workShow = workShow;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HotWorkShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HotWorkShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout parameters, and
    // attaching is done separately below. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_hot_work_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotWorkShowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding that view's id. For
    // example, if tv_report is found but work_show is not, the message below names work_show.
    missingId: {
      id = R.id.tv_report;
      TextView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.work_show;
      QuavaNixEntryTopView workShow = ViewBindings.findChildViewById(rootView, id);
      if (workShow == null) {
        break missingId;
      }

      // If the layout's root is another type, the cast throws ClassCastException rather than the
      // NullPointerException below.
      return new HotWorkShowBinding((NestedScrollView) rootView, tvReport, workShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
