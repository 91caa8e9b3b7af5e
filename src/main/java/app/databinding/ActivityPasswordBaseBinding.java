/*
 * Wraps the password screen layout, rooted at a LinearLayout, giving typed access to its button,
 * three BaseAlo7EditText inputs and three text views. Both inflate overloads hand the inflated
 * view to bind. bind looks the seven children up in a fixed order and builds the binding only when
 * all of them exist. Otherwise it throws a NullPointerException naming the first id that was not
 * found.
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

public final class ActivityPasswordBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final BaseAlo7EditText confirmPassword;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final BaseAlo7EditText newPassword;

  @NonNull
  public final BaseAlo7EditText oldPassword;

  @NonNull
  public final TextView topText;

  @NonNull
  public final TextView promptMessage;

  /**
   * Private, so every instance comes from bind with all seven references already checked for null.
   */
  private ActivityPasswordBaseBinding(@NonNull LinearLayout rootView, @NonNull Button btnNextStep,
      @NonNull BaseAlo7EditText confirmPassword, @NonNull TextView errorText,
      @NonNull BaseAlo7EditText newPassword, @NonNull BaseAlo7EditText oldPassword,
      @NonNull TextView topText, @NonNull TextView promptMessage) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.confirmPassword = confirmPassword;
    this.errorText = errorText;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.topText = topText;
    this.promptMessage = promptMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so it returns the inflated root and uses a non-null
   * parent only for layout params. Attaching happens by hand below and needs a non-null parent
   * when attachToParent is true.
   */
  @NonNull
  public static ActivityPasswordBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_password_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a view that is already inflated. The checks stop at the first missing child: if
   * old_password is absent, the four lookups before it succeed and the message names old_password.
   */
  @NonNull
  public static ActivityPasswordBaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_next_step;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.confirm_password;
      BaseAlo7EditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.new_password;
      BaseAlo7EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.old_password;
      BaseAlo7EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.top_text;
      TextView topText = ViewBindings.findChildViewById(rootView, id);
      if (topText == null) {
        break missingId;
      }

      // The field is named promptMessage while the layout id is txt_prompt_message, so a search of
      // the layout for the field name will not find it.
      id = R.id.txt_prompt_message;
      TextView promptMessage = ViewBindings.findChildViewById(rootView, id);
      if (promptMessage == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityPasswordBaseBinding((LinearLayout) rootView, btnNextStep, confirmPassword,
          errorText, newPassword, oldPassword, topText, promptMessage);
    }
    // Converts the id last written before the break into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
