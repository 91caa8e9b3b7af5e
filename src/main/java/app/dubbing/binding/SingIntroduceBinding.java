/*
 * Binds the activity_sing_introduce layout, a FrameLayout root, to its one text view. inflate
 * creates the tree detached, and bind finds the text by the tv_sign_date id, throwing a
 * NullPointerException that names that id if it is absent.
 */
package app.dubbing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;

public final class SingIntroduceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the view with id tv_sign_date. The field name and the id differ, so renaming the
   * id in the layout breaks bind.
   */
  @NonNull
  public final TextView signDateText;

  private SingIntroduceBinding(@NonNull FrameLayout rootView, @NonNull TextView signDateText) {
    this.rootView = rootView;
    this.signDateText = signDateText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingIntroduceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingIntroduceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the FrameLayout root rather than the parent, as bind
    // requires. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sing_introduce, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingIntroduceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_sign_date;
      TextView signDateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signDateText == null) {
        break missingId;
      }

      return new SingIntroduceBinding((FrameLayout) rootView, signDateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
