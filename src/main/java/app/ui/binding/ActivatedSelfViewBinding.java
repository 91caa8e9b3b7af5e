/*
 * Holds typed references to nine child views of an inflated ConstraintLayout, so callers reach
 * them without their own findViewById calls. The static bind method is the only way to create an
 * instance: it finds each child by resource ID, casts it to its declared class and passes all of
 * them, with the root, to the private constructor. Once built, the instance exposes the children
 * as public final fields and the root through getRoot. A layout lacking any of the nine views
 * fails inside bind, not later when a field is used.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alvivel.android.aoc.R;
import com.alvivel.android.aoc.view.NiceImageView;

public final class ActivatedSelfViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView activatedLabel;

  @NonNull
  public final NiceImageView backView;

  @NonNull
  public final RelativeLayout selfLabel;

  @NonNull
  public final ImageView starImageView;

  @NonNull
  public final TextView starLabel;

  @NonNull
  public final TextView startIncreaseCount;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final CardView videoViewRenderContainer;

  @NonNull
  public final LottieAnimationView voiceImage;

  /**
   * Private, so every instance comes from bind, which has already rejected null for each argument;
   * the constructor itself stores them without checks.
   */
  private ActivatedSelfViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView activatedLabel, @NonNull NiceImageView backView,
      @NonNull RelativeLayout selfLabel, @NonNull ImageView starImageView,
      @NonNull TextView starLabel, @NonNull TextView startIncreaseCount,
      @NonNull TextView titleLabel, @NonNull CardView videoViewRenderContainer,
      @NonNull LottieAnimationView voiceImage) {
    this.rootView = rootView;
    this.activatedLabel = activatedLabel;
    this.backView = backView;
    this.selfLabel = selfLabel;
    this.starImageView = starImageView;
    this.starLabel = starLabel;
    this.startIncreaseCount = startIncreaseCount;
    this.titleLabel = titleLabel;
    this.videoViewRenderContainer = videoViewRenderContainer;
    this.voiceImage = voiceImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the matching layout. A root that is not a ConstraintLayout fails the cast
   * in the final return with ClassCastException. A child of a different class fails at its own
   * cast.
   */
  @NonNull
  public static ActivatedSelfViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // The labeled block lets each failed lookup jump straight to the throw below, with id still
    // holding the ID that was not found; only the path where every lookup succeeds returns from
    // inside it.
    missingId: {
      id = R.id.activatedLabel;
      TextView activatedLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (activatedLabel == null) {
        break missingId;
      }

      id = R.id.backView;
      NiceImageView backView = (NiceImageView) ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.selfLabel;
      RelativeLayout selfLabel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (selfLabel == null) {
        break missingId;
      }

      id = R.id.starImageView;
      ImageView starImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (starImageView == null) {
        break missingId;
      }

      id = R.id.starLabel;
      TextView starLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (starLabel == null) {
        break missingId;
      }

      id = R.id.startIncreaseCount;
      TextView startIncreaseCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startIncreaseCount == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.videoViewRenderContainer;
      CardView videoViewRenderContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (videoViewRenderContainer == null) {
        break missingId;
      }

      id = R.id.voiceImage;
      LottieAnimationView voiceImage = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (voiceImage == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned views, so none of the constructor arguments
      // is null here.
      return new ActivatedSelfViewBinding((ConstraintLayout) rootView, activatedLabel, backView,
          selfLabel, starImageView, starLabel, startIncreaseCount, titleLabel,
          videoViewRenderContainer, voiceImage);
    }
    // For example, if activatedLabel and backView are found but selfLabel is not, the third check
    // breaks out and id equals R.id.selfLabel. The message then carries that resource's full name
    // in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
