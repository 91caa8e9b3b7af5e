/*
 * Binds the activity_visa_add layout, a LinearLayout root with a Button, a BaseAlo7EditText and a
 * TextView, to typed fields. inflate creates the tree, and bind looks up the three children in
 * order. bind throws a NullPointerException naming the first missing id, or otherwise builds the
 * binding through the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvivel.android.student.view.BaseAlo7EditText;
import com.anyang.android.student.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VisaAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final BaseAlo7EditText addEdit;

  @NonNull
  public final TextView tips;

  private VisaAddBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull BaseAlo7EditText addEdit, @NonNull TextView tips) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addEdit = addEdit;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisaAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisaAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root for bind; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_visa_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisaAddBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id for the error message.
    int id;
    // Example: if visa_add_btn is found but visa_add_edit is not, id holds visa_add_edit's id at
    // the break, and the message names it; visa_add_tips is never checked.
    missingId: {
      id = R.id.visa_add_btn;
      Button addButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.visa_add_edit;
      // The XML must declare BaseAlo7EditText or a subclass for this id, otherwise the cast throws
      // ClassCastException instead of the missing-view error.
      BaseAlo7EditText addEdit = (BaseAlo7EditText) ViewBindings.findChildViewById(rootView, id);
      if (addEdit == null) {
        break missingId;
      }

      id = R.id.visa_add_tips;
      TextView tips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups pass.
      return new VisaAddBinding((LinearLayout) rootView, addButton, addEdit, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
