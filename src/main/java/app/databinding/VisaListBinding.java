/*
 * Binds the visa list screen: a FrameLayout root holding a recycler view, and an empty-state
 * layout with its image, text and button. inflate builds the tree from activity_visa_list and
 * passes it to bind. bind requires all five children, including the empty-state ones, and throws
 * naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class VisaListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from empty_btn; emptyImage and emptyText likewise come from empty_img and empty_text.
   */
  @NonNull
  public final Button emptyButton;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView visaListRecyclerView;

  /**
   * Private; bind supplies every argument after confirming each view was found.
   */
  private VisaListBinding(@NonNull FrameLayout rootView, @NonNull Button emptyButton,
      @NonNull ImageView emptyImage, @NonNull LinearLayout emptyLayout, @NonNull TextView emptyText,
      @NonNull RecyclerView visaListRecyclerView) {
    this.rootView = rootView;
    this.emptyButton = emptyButton;
    this.emptyImage = emptyImage;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.visaListRecyclerView = visaListRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisaListBinding inflate(@NonNull LayoutInflater inflater) {
    // Standalone inflation: no parent for layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for the root's layout params; attaching is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_visa_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisaListBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the missing view's resource id; empty_btn is checked first, so it
    // is reported ahead of any other miss.
    missingId: {
      id = R.id.empty_btn;
      Button emptyButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyButton == null) {
        break missingId;
      }

      id = R.id.empty_img;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      // This id comes from a library module's R class rather than the app's, so the layout's
      // empty-state container must use that resource id.
      id = com.alvivel.android.dubbing.R.id.empty_layout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.visa_list_recyclerview;
      RecyclerView visaListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (visaListRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new VisaListBinding((FrameLayout) rootView, emptyButton, emptyImage, emptyLayout,
          emptyText, visaListRecyclerView);
    }
    // Converts the failing id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
