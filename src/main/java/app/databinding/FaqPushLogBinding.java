/*
 * Wraps the log upload page's inflated LinearLayout and its button in typed fields. Either inflate
 * overload inflates the layout detached, adds it to the parent only when asked, then passes the
 * root to bind. bind looks up the button and throws when it is absent, so a binding never holds a
 * null button.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

/**
 * Holds the single button of the log upload page, which shares the layout activity_f_a_q_fix_data.
 */
public final class FaqPushLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fixDataBtn;

  private FaqPushLogBinding(@NonNull LinearLayout rootView, @NonNull Button fixDataBtn) {
    this.rootView = rootView;
    this.fixDataBtn = fixDataBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqPushLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqPushLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root rather than the parent, which bind
    // needs for its LinearLayout cast.
    View root = inflater.inflate(R.layout.activity_f_a_q_fix_data, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqPushLogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A failed lookup breaks out of this block to the single error path below; only a found button
    // reaches the return.
    missingId: {
      id = R.id.fix_data_btn;
      Button fixDataBtn = ViewBindings.findChildViewById(rootView, id);
      if (fixDataBtn == null) {
        break missingId;
      }

      // rootView must be the layout's LinearLayout root, or this cast throws ClassCastException.
      return new FaqPushLogBinding((LinearLayout) rootView, fixDataBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
