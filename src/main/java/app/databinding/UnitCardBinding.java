/*
 * Binds an already inflated unit card: a LinearLayout root holding a card, an icon frame and
 * image, a progress bar and three text views. bind looks up each child by id in a fixed order and
 * reuses the root itself as unitLayout. It then either returns the filled binding or throws an
 * error naming the first missing id. Only bind is offered, so callers pass a view they inflated
 * themselves.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.dubbing.R;

public final class UnitCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout iconLayout;

  @NonNull
  public final ProgressBar learningProgress;

  @NonNull
  public final TextView txtLastLearn;

  @NonNull
  public final CardView unitCard;

  @NonNull
  public final LinearLayout unitLayout;

  @NonNull
  public final TextView unitGroupName;

  @NonNull
  public final ImageView unitIcon;

  @NonNull
  public final TextView unitName;

  private UnitCardBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout iconLayout,
      @NonNull ProgressBar learningProgress, @NonNull TextView txtLastLearn,
      @NonNull CardView unitCard, @NonNull LinearLayout unitLayout,
      @NonNull TextView unitGroupName, @NonNull ImageView unitIcon, @NonNull TextView unitName) {
    this.rootView = rootView;
    this.iconLayout = iconLayout;
    this.learningProgress = learningProgress;
    this.txtLastLearn = txtLastLearn;
    this.unitCard = unitCard;
    this.unitLayout = unitLayout;
    this.unitGroupName = unitGroupName;
    this.unitIcon = unitIcon;
    this.unitName = unitName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnitCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // icon_layout is resolved through the imported com.alvivel.android.dubbing.R, while every
      // later id is taken fully qualified from com.anyang.android.student.R; each must equal the
      // id on the matching view in the layout.
      id = R.id.icon_layout;
      FrameLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = com.anyang.android.student.R.id.learning_progress;
      ProgressBar learningProgress = ViewBindings.findChildViewById(rootView, id);
      if (learningProgress == null) {
        break missingId;
      }

      id = com.anyang.android.student.R.id.txt_last_learn;
      TextView txtLastLearn = ViewBindings.findChildViewById(rootView, id);
      if (txtLastLearn == null) {
        break missingId;
      }

      id = com.anyang.android.student.R.id.unit_card;
      CardView unitCard = ViewBindings.findChildViewById(rootView, id);
      if (unitCard == null) {
        break missingId;
      }

      // unitLayout is the root itself, not a child, so no lookup runs and id is left unchanged. A
      // root that is not a LinearLayout fails here with ClassCastException, before unit_group_name
      // and the later ids are checked.
      LinearLayout unitLayout = (LinearLayout) rootView;

      id = com.anyang.android.student.R.id.unit_group_name;
      TextView unitGroupName = ViewBindings.findChildViewById(rootView, id);
      if (unitGroupName == null) {
        break missingId;
      }

      id = com.anyang.android.student.R.id.unit_icon;
      ImageView unitIcon = ViewBindings.findChildViewById(rootView, id);
      if (unitIcon == null) {
        break missingId;
      }

      id = com.anyang.android.student.R.id.unit_name;
      TextView unitName = ViewBindings.findChildViewById(rootView, id);
      if (unitName == null) {
        break missingId;
      }

      // rootView and unitLayout receive the same object, so getRoot() and the unitLayout field
      // refer to one view.
      return new UnitCardBinding((LinearLayout) rootView, iconLayout, learningProgress,
          txtLastLearn, unitCard, unitLayout, unitGroupName, unitIcon, unitName);
    }
    // Example: if every view through unit_group_name is found but unit_icon is not, id holds the
    // unit_icon id, because the root cast did not touch it, and the message names unit_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
