package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvivel.android.aoc.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The root is a FrameLayout, not a ConstraintLayout, so getRoot() returns that type.
 */
public final class ToastBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView cancelButton;

  public final TextView okButton;

  public final TextView toastButton;

  public final TextView toastLabel;

  public final FrameLayout frameLayout;

  private ToastBinding(FrameLayout rootView, TextView cancelButton,
      TextView okButton, TextView toastButton, TextView toastLabel,
      FrameLayout frameLayout) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.toastButton = toastButton;
    this.toastLabel = toastLabel;
    this.frameLayout = frameLayout;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ToastBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.okButton;
      TextView okButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.toastButton;
      TextView toastButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toastButton == null) {
        break missingId;
      }

      id = R.id.toastLabel;
      TextView toastLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toastLabel == null) {
        break missingId;
      }

      // frameLayout is the root itself, not a lookup, so it can never be missing; both getRoot() and
      // this field return the same view.
      FrameLayout frameLayout = (FrameLayout) rootView;

      return new ToastBinding((FrameLayout) rootView, cancelButton, okButton, toastButton,
          toastLabel, frameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates without attaching so that the inflated root, not parent, reaches bind; parent still
   * supplies the layout params. When attachToParent is true, parent must be non-null, or addView
   * throws.
   */
  public static ToastBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.aoc_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
