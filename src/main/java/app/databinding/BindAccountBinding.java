/*
 * Binds the account binding screen: a LinearLayout root with an arrow image, a nested layout and
 * two text views. inflate builds the tree from activity_binding_account and passes it to bind.
 * bind looks up the four children by id and constructs the holder only when all of them are found;
 * otherwise it throws, naming the first missing id.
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

public final class BindAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final LinearLayout bindWechatLayout;

  @NonNull
  public final TextView phoneNumText;

  @NonNull
  public final TextView statusText;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private BindAccountBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowImage,
      @NonNull LinearLayout bindWechatLayout, @NonNull TextView phoneNumText,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.arrowImage = arrowImage;
    this.bindWechatLayout = bindWechatLayout;
    this.phoneNumText = phoneNumText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone: there is no parent for layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching happens through addView, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_binding_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out with id set to the failing resource id. Because arrow_view is checked
    // first, a missing arrow_view is reported ahead of any later miss.
    missingId: {
      id = R.id.arrow_view;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.bind_wechat_layout;
      LinearLayout bindWechatLayout = ViewBindings.findChildViewById(rootView, id);
      if (bindWechatLayout == null) {
        break missingId;
      }

      id = R.id.phone_num_view;
      TextView phoneNumText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumText == null) {
        break missingId;
      }

      id = R.id.status_view;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new BindAccountBinding((LinearLayout) rootView, arrowImage, bindWechatLayout,
          phoneNumText, statusText);
    }
    // Turns the numeric id back into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
