/*
 * Validates a list of form inputs when a confirm button is clicked, and either forwards the click
 * to a listener or marks the first failing input and shows its message. The constructor installs
 * the click handler, so the inputs, button and error view must be ready before construction. Each
 * click first clears the previous error state with resetForm, then scans the inputs in list order
 * with findFirstInvalidInput. Only when no input fails is the ConfirmButtonListener called.
 */
package com.alvivel.android.student.view;

import android.view.View;
import android.widget.TextView;

import com.alvivel.android.student.activity.ConfirmButtonListener;

import java.util.List;

import collection.CollectionUtils;
import ui.ViewUtils;

public class FormSubmitHandler {
  protected List<BaseAlo7EditText> items;
  protected View confirmButton;
  protected TextView errorTextView;

  public FormSubmitHandler(
          List<BaseAlo7EditText> items,
          View confirmButton,
          TextView errorTextView,
          final ConfirmButtonListener confirmButtonListener) {
    this(items, confirmButton, errorTextView, confirmButtonListener, false);
  }

  public FormSubmitHandler(
      List<BaseAlo7EditText> items,
      View confirmButton,
      TextView errorTextView,
      final ConfirmButtonListener confirmButtonListener,
      final boolean breakIfInputEmpty) {
    this.items = items;
    this.confirmButton = confirmButton;
    this.errorTextView = errorTextView;
    this.confirmButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Blocks repeat taps on the button for 2000 ms, so one burst of taps runs validation
            // once.
            ViewUtils.preventDoubleClick(v, 2000);
            // Clears the error backgrounds and message left by an earlier click, so only the
            // current failure is shown.
            resetForm();
            BaseAlo7EditText errorInput = findFirstInvalidInput(breakIfInputEmpty);
            if (errorInput == null) {
              if (confirmButtonListener != null) {
                confirmButtonListener.onConfirmButtonClick(v);
              }
            } else {
              errorInput.showErrorBackground();
              errorTextView.setText(errorInput.getErrorMessage());
            }
          }
        });
  }

  protected void resetForm() {
    if (CollectionUtils.isNotEmpty(items)) {
      for (BaseAlo7EditText input : this.items) {
        input.showNormalBackground();
      }
    }
    errorTextView.setText("");
  }

  protected BaseAlo7EditText findFirstInvalidInput(final boolean breakIfInputEmpty) {
    if (CollectionUtils.isEmpty(items)) {
      return null;
    }
    for (BaseAlo7EditText input : items) {
      // With breakIfInputEmpty set, scanning stops at the first empty input, and that input and
      // all later ones go unchecked. For inputs [valid, empty, invalid], the loop breaks at the
      // second one, the method returns null and the listener fires.
      if (breakIfInputEmpty && (input.getText() == null || input.getText().isEmpty())) {
        break;
      }
      // Returns the first input whose validate() fails, so at most one error is reported per
      // click.
      if (!input.validate()) {
        return input;
      }
    }
    return null;
  }
}
