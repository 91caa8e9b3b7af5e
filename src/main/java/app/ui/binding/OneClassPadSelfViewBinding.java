/*
 * Gives typed access to fifteen child views of an inflated ConstraintLayout: three Lottie
 * animation views, four image views (two of them NiceImageView), four text views, a
 * NetworkStatusView, a card container, a frame and a nested ConstraintLayout. Instances come only
 * from bind, which finds and casts each child by ID and passes them, with the root, to the private
 * constructor. The fields are final and set once, so a binding always refers to the views found at
 * bind time. A layout missing any of the fifteen fails in bind, with an exception naming the first
 * absent ID in lookup order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alvivel.android.aoc.R;
import com.alvivel.android.aoc.view.NetworkStatusView;
import com.alvivel.android.aoc.view.NiceImageView;

public final class OneClassPadSelfViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView aigeMask;

  @NonNull
  public final FrameLayout animationTarget;

  @NonNull
  public final LottieAnimationView answerImg;

  @NonNull
  public final NiceImageView backView;

  @NonNull
  public final NetworkStatusView networkStatusView;

  @NonNull
  public final NiceImageView place;

  /**
   * Declared as ConstraintLayout, so the layout's selfLabel view must be of that class for the
   * cast in bind to succeed.
   */
  @NonNull
  public final ConstraintLayout selfLabel;

  @NonNull
  public final LottieAnimationView speakingView;

  @NonNull
  public final ImageView starImageView;

  @NonNull
  public final TextView starLabel;

  @NonNull
  public final TextView startIncreaseCount;

  @NonNull
  public final TextView tipsView;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final CardView videoViewRenderContainer;

  @NonNull
  public final ImageView voiceButton;

  /**
   * Parameters follow the lookup order in bind. Several share a type, such as the four TextViews,
   * so swapping two of them would still compile but would wire the wrong views to the fields.
   */
  private OneClassPadSelfViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView aigeMask, @NonNull FrameLayout animationTarget,
      @NonNull LottieAnimationView answerImg, @NonNull NiceImageView backView,
      @NonNull NetworkStatusView networkStatusView, @NonNull NiceImageView place,
      @NonNull ConstraintLayout selfLabel, @NonNull LottieAnimationView speakingView,
      @NonNull ImageView starImageView, @NonNull TextView starLabel,
      @NonNull TextView startIncreaseCount, @NonNull TextView tipsView,
      @NonNull TextView titleLabel, @NonNull CardView videoViewRenderContainer,
      @NonNull ImageView voiceButton) {
    this.rootView = rootView;
    this.aigeMask = aigeMask;
    this.animationTarget = animationTarget;
    this.answerImg = answerImg;
    this.backView = backView;
    this.networkStatusView = networkStatusView;
    this.place = place;
    this.selfLabel = selfLabel;
    this.speakingView = speakingView;
    this.starImageView = starImageView;
    this.starLabel = starLabel;
    this.startIncreaseCount = startIncreaseCount;
    this.tipsView = tipsView;
    this.titleLabel = titleLabel;
    this.videoViewRenderContainer = videoViewRenderContainer;
    this.voiceButton = voiceButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Needs a ConstraintLayout root that holds all fifteen IDs with the declared classes. A child of
   * the wrong class throws ClassCastException at its cast, and the remaining lookups do not run.
   */
  @NonNull
  public static OneClassPadSelfViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // Each null result breaks out of this block, so the fifteen checks share one exit, and the
    // return below is reached only with every view found.
    missingId: {
      id = R.id.aigeMask;
      LottieAnimationView aigeMask = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (aigeMask == null) {
        break missingId;
      }

      id = R.id.animationTarget;
      FrameLayout animationTarget = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (animationTarget == null) {
        break missingId;
      }

      id = R.id.answerImg;
      LottieAnimationView answerImg = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (answerImg == null) {
        break missingId;
      }

      id = R.id.backView;
      NiceImageView backView = (NiceImageView) ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      // NetworkStatusView and NiceImageView are app view classes, so the layout must declare those
      // classes or subclasses of them for these casts to hold.
      id = R.id.networkStatusView;
      NetworkStatusView networkStatusView = (NetworkStatusView) ViewBindings.findChildViewById(rootView, id);
      if (networkStatusView == null) {
        break missingId;
      }

      id = R.id.place;
      NiceImageView place = (NiceImageView) ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      id = R.id.selfLabel;
      ConstraintLayout selfLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (selfLabel == null) {
        break missingId;
      }

      id = R.id.speakingView;
      LottieAnimationView speakingView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (speakingView == null) {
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

      id = R.id.tipsView;
      TextView tipsView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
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

      id = R.id.voiceButton;
      ImageView voiceButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (voiceButton == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups; a root that holds every child but is not a
      // ConstraintLayout still fails at this point.
      return new OneClassPadSelfViewBinding((ConstraintLayout) rootView, aigeMask, animationTarget,
          answerImg, backView, networkStatusView, place, selfLabel, speakingView, starImageView,
          starLabel, startIncreaseCount, tipsView, titleLabel, videoViewRenderContainer,
          voiceButton);
    }
    // Example: if every view through place is found but selfLabel is absent, the seventh check
    // breaks out and id is R.id.selfLabel. The exception names that resource, and the eight views
    // after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
