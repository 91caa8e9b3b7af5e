/*
 * Gives typed access to eighteen child views of an inflated ConstraintLayout, among them three
 * Lottie animation views, a Guideline, two frames, a card container, a NetworkStatusView and a
 * nested ConstraintLayout. bind, the only source of instances, looks up each child by ID in a
 * fixed order, casts it and passes all of them, with the root, to the private constructor. Unlike
 * the other bindings here with a backView field, this one declares backView as a plain ImageView.
 * A layout missing any of the eighteen views cannot be bound.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.alvivel.android.aoc.R;
import com.alvivel.android.aoc.view.NetworkStatusView;
import com.alvivel.android.aoc.view.NiceImageView;

public final class SelfViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView aigeMask;

  @NonNull
  public final FrameLayout animationTarget;

  @NonNull
  public final LottieAnimationView answerImg;

  /**
   * Typed as ImageView rather than a subclass, so the layout may place an ImageView or any
   * subclass of it under this ID.
   */
  @NonNull
  public final ImageView backView;

  /**
   * Required like every other child; a layout without handHolder cannot produce a binding at all.
   */
  @NonNull
  public final ImageView handHolder;

  @NonNull
  public final NetworkStatusView networkStatusView;

  @NonNull
  public final FrameLayout parentPanel;

  @NonNull
  public final NiceImageView place;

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
  public final Guideline vGuideline;

  @NonNull
  public final CardView videoViewRenderContainer;

  @NonNull
  public final ImageView voiceButton;

  /**
   * Parameters follow the lookup order in bind. Several share a type, such as ImageView for
   * backView, handHolder, starImageView and voiceButton, so a reordering here would compile but
   * would mismatch fields.
   */
  private SelfViewBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView aigeMask,
      @NonNull FrameLayout animationTarget, @NonNull LottieAnimationView answerImg,
      @NonNull ImageView backView, @NonNull ImageView handHolder,
      @NonNull NetworkStatusView networkStatusView, @NonNull FrameLayout parentPanel,
      @NonNull NiceImageView place, @NonNull ConstraintLayout selfLabel,
      @NonNull LottieAnimationView speakingView, @NonNull ImageView starImageView,
      @NonNull TextView starLabel, @NonNull TextView startIncreaseCount,
      @NonNull TextView tipsView, @NonNull TextView titleLabel, @NonNull Guideline vGuideline,
      @NonNull CardView videoViewRenderContainer, @NonNull ImageView voiceButton) {
    this.rootView = rootView;
    this.aigeMask = aigeMask;
    this.animationTarget = animationTarget;
    this.answerImg = answerImg;
    this.backView = backView;
    this.handHolder = handHolder;
    this.networkStatusView = networkStatusView;
    this.parentPanel = parentPanel;
    this.place = place;
    this.selfLabel = selfLabel;
    this.speakingView = speakingView;
    this.starImageView = starImageView;
    this.starLabel = starLabel;
    this.startIncreaseCount = startIncreaseCount;
    this.tipsView = tipsView;
    this.titleLabel = titleLabel;
    this.vGuideline = vGuideline;
    this.videoViewRenderContainer = videoViewRenderContainer;
    this.voiceButton = voiceButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Needs a ConstraintLayout root that holds all eighteen IDs with matching classes. A child of
   * the wrong class throws ClassCastException at its own cast, and a root of the wrong class fails
   * only in the final return.
   */
  @NonNull
  public static SelfViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // Each null lookup breaks out here with id unchanged, so the throw below always names the view
    // whose lookup failed.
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
      ImageView backView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.handHolder;
      ImageView handHolder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (handHolder == null) {
        break missingId;
      }

      id = R.id.networkStatusView;
      NetworkStatusView networkStatusView = (NetworkStatusView) ViewBindings.findChildViewById(rootView, id);
      if (networkStatusView == null) {
        break missingId;
      }

      id = R.id.parentPanel;
      FrameLayout parentPanel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (parentPanel == null) {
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

      // The resource ID is v_guideline while the field is vGuideline; error messages for a missing
      // guideline use the resource name.
      id = R.id.v_guideline;
      Guideline vGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (vGuideline == null) {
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

      // Reached only when all eighteen lookups returned views, so every constructor argument is
      // non-null.
      return new SelfViewBinding((ConstraintLayout) rootView, aigeMask, animationTarget, answerImg,
          backView, handHolder, networkStatusView, parentPanel, place, selfLabel, speakingView,
          starImageView, starLabel, startIncreaseCount, tipsView, titleLabel, vGuideline,
          videoViewRenderContainer, voiceButton);
    }
    // Example: if the first four views are found but handHolder is not, the fifth check breaks out
    // and id is R.id.handHolder. The message names it, and the thirteen later views are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
