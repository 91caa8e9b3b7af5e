/*
 * Binds the ability evaluation entry screen. inflate builds the view tree from
 * R.layout.activity_ability_evaluation_entry, and bind looks up its six child views by ID and
 * keeps them in public final fields, so callers reuse them instead of searching again. The top
 * element of the layout must be a ScrollView, because bind casts the root to that type and getRoot
 * returns it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anyang.android.student.R;

public final class AbilityEvaluationEntryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button startEvaluationButton;

  @NonNull
  public final Button viewHistoryButton;

  @NonNull
  public final TextView evaluationHint;

  @NonNull
  public final FrameLayout startEvaluationLayout;

  @NonNull
  public final FrameLayout viewHistoryLayout;

  @NonNull
  public final ImageView vipIcon;

  private AbilityEvaluationEntryBinding(@NonNull ScrollView rootView,
      @NonNull Button startEvaluationButton, @NonNull Button viewHistoryButton,
      @NonNull TextView evaluationHint, @NonNull FrameLayout startEvaluationLayout,
      @NonNull FrameLayout viewHistoryLayout, @NonNull ImageView vipIcon) {
    this.rootView = rootView;
    this.startEvaluationButton = startEvaluationButton;
    this.viewHistoryButton = viewHistoryButton;
    this.evaluationHint = evaluationHint;
    this.startEvaluationLayout = startEvaluationLayout;
    this.viewHistoryLayout = viewHistoryLayout;
    this.vipIcon = vipIcon;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AbilityEvaluationEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AbilityEvaluationEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToParent false, and addView below attaches the root only when
    // the caller asks for it. So a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_ability_evaluation_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AbilityEvaluationEntryBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step stores its ID in id before the lookup, and the first view not found
    // breaks out with id still holding that ID, so the exception names exactly that view. Lookups
    // run in field order, so if both the start button and the hint are absent, only
    // btn_start_evaluation is reported.
    missingId: {
      id = R.id.btn_start_evaluation;
      Button startEvaluationButton = ViewBindings.findChildViewById(rootView, id);
      if (startEvaluationButton == null) {
        break missingId;
      }

      id = R.id.btn_view_evaluation_history;
      Button viewHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (viewHistoryButton == null) {
        break missingId;
      }

      id = R.id.evaluation_hint;
      TextView evaluationHint = ViewBindings.findChildViewById(rootView, id);
      if (evaluationHint == null) {
        break missingId;
      }

      id = R.id.layout_start_evaluation;
      FrameLayout startEvaluationLayout = ViewBindings.findChildViewById(rootView, id);
      if (startEvaluationLayout == null) {
        break missingId;
      }

      id = R.id.layout_view_evaluation_history;
      FrameLayout viewHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewHistoryLayout == null) {
        break missingId;
      }

      id = R.id.vip_icon;
      ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipIcon == null) {
        break missingId;
      }

      // Reached only when all six lookups found a view. The cast throws ClassCastException if the
      // root is not a ScrollView.
      return new AbilityEvaluationEntryBinding((ScrollView) rootView, startEvaluationButton,
          viewHistoryButton, evaluationHint, startEvaluationLayout, viewHistoryLayout, vipIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
