/*
 * Gives typed access to the views of the activity_clazz_message layout, rooted in a LinearLayout
 * and holding an Alo7RecyclerView, a LoadMoreLayout, and a Button, ImageView, LinearLayout and
 * TextView. inflate() builds the tree and passes its root to bind(), which resolves the six
 * children by id in a fixed order and constructs the binding only after all are found. A missing
 * child stops binding with a NullPointerException naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.LoadMoreLayout;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.anyang.android.student.R;

public final class ClazzMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Alo7RecyclerView dataListRecyclerview;

  @NonNull
  public final Button emptyBtn;

  @NonNull
  public final ImageView emptyImg;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LoadMoreLayout ptrLayout;

  private ClazzMessageBinding(@NonNull LinearLayout rootView,
      @NonNull Alo7RecyclerView dataListRecyclerview, @NonNull Button emptyBtn,
      @NonNull ImageView emptyImg, @NonNull LinearLayout emptyLayout, @NonNull TextView emptyText,
      @NonNull LoadMoreLayout ptrLayout) {
    this.rootView = rootView;
    this.dataListRecyclerview = dataListRecyclerview;
    this.emptyBtn = emptyBtn;
    this.emptyImg = emptyImg;
    this.emptyLayout = emptyLayout;
    this.emptyText = emptyText;
    this.ptrLayout = ptrLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClazzMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClazzMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the layout's root, not parent, is returned and handed to
    // bind(); attaching, if asked, follows as a separate addView.
    View root = inflater.inflate(R.layout.activity_clazz_message, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClazzMessageBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.data_list_recyclerview;
      // The found view must be an Alo7RecyclerView or a subclass, or the assignment throws
      // ClassCastException.
      Alo7RecyclerView dataListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (dataListRecyclerview == null) {
        break missingId;
      }

      id = R.id.empty_btn;
      Button emptyBtn = ViewBindings.findChildViewById(rootView, id);
      if (emptyBtn == null) {
        break missingId;
      }

      id = R.id.empty_img;
      ImageView emptyImg = ViewBindings.findChildViewById(rootView, id);
      if (emptyImg == null) {
        break missingId;
      }

      // This id is taken from the com.alvivel.android.dubbing.R class rather than the app's own R,
      // so the view is looked up, and reported if missing, under that constant.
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

      id = R.id.ptr_layout;
      LoadMoreLayout ptrLayout = ViewBindings.findChildViewById(rootView, id);
      if (ptrLayout == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires the layout's root to be a
      // LinearLayout.
      return new ClazzMessageBinding((LinearLayout) rootView, dataListRecyclerview, emptyBtn,
          emptyImg, emptyLayout, emptyText, ptrLayout);
    }
    // Turns the id left by the failed lookup into a readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
