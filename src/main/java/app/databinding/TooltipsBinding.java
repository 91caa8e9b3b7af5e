/*
 * Binds an already inflated tooltips view, a RelativeLayout with two TextViews, after checking
 * that both children exist. It offers only bind, so callers pass a view created elsewhere, as
 * SystemDetectionBinding does for its included block.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class TooltipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tooltipsButton;

  @NonNull
  public final TextView tooltipsText;

  private TooltipsBinding(@NonNull RelativeLayout rootView, @NonNull TextView tooltipsButton,
      @NonNull TextView tooltipsText) {
    this.rootView = rootView;
    this.tooltipsButton = tooltipsButton;
    this.tooltipsText = tooltipsText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.tooltips_button;
      TextView tooltipsButton = ViewBindings.findChildViewById(rootView, id);
      if (tooltipsButton == null) {
        break missingId;
      }

      // Reached only after tooltips_button was found; if tooltips_text is missing, id names it in
      // the error.
      id = R.id.tooltips_text;
      TextView tooltipsText = ViewBindings.findChildViewById(rootView, id);
      if (tooltipsText == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException, and that exception also propagates out
      // of SystemDetectionBinding.bind.
      return new TooltipsBinding((RelativeLayout) rootView, tooltipsButton, tooltipsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
