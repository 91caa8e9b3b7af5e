/*
 * Wraps the activity_edit layout: an error text, a save button and an edit field under a
 * LinearLayout root. inflate builds the tree and hands it to bind. bind resolves the three
 * children in a fixed order and either returns the binding or throws a NullPointerException
 * carrying the resource name of the first one that is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.student.view.BaseAlo7EditText;
import com.anyang.android.student.R;

public final class EditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button save;

  @NonNull
  public final BaseAlo7EditText textEdit;

  private EditBinding(@NonNull LinearLayout rootView, @NonNull TextView errorText,
      @NonNull Button save, @NonNull BaseAlo7EditText textEdit) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.save = save;
    this.textEdit = textEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so breaking out of this block leaves id on the view
    // that failed. If both save and text_edit are missing, only save is reported, because it is
    // checked first.
    missingId: {
      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.text_edit;
      BaseAlo7EditText textEdit = ViewBindings.findChildViewById(rootView, id);
      if (textEdit == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a LinearLayout. All
      // three child lookups have already succeeded by this point.
      return new EditBinding((LinearLayout) rootView, errorText, save, textEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
