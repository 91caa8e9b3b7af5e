/*
 * Gives typed access to nineteen child views of an inflated ConstraintLayout, among them three
 * Lottie animation views, a CircleImageView, two frames, a Guideline and a card container. bind
 * finds each child by ID in a fixed order, casts it to its declared class, and hands all of them,
 * with the root, to the private constructor; there is no other way to create an instance. If any
 * child is absent, bind throws, so every public field of a returned binding holds a non-null view.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class PadSelfViewBinding implements ViewBinding {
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

  /**
   * CircleImageView comes from an external library; the layout's groupIcon must be of that class
   * or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final CircleImageView groupIcon;

  @NonNull
  public final ImageView handButton;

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

  /**
   * Guideline is a ConstraintLayout helper view used to position other children. It is bound like
   * any other child and must exist in the layout, or bind fails.
   */
  @NonNull
  public final Guideline vGuideline;

  @NonNull
  public final CardView videoViewRenderContainer;

  @NonNull
  public final ImageView voiceButton;

  /**
   * Parameters mirror the lookup order in bind. Many share a type (four TextViews, three Lottie
   * views, two frames), so a reordering would compile but would assign views to the wrong fields.
   */
  private PadSelfViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView aigeMask, @NonNull FrameLayout animationTarget,
      @NonNull LottieAnimationView answerImg, @NonNull NiceImageView backView,
      @NonNull CircleImageView groupIcon, @NonNull ImageView handButton,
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
    this.groupIcon = groupIcon;
    this.handButton = handButton;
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
   * The root must be a ConstraintLayout that contains all nineteen IDs. The root cast happens only
   * in the final return, after every child lookup has succeeded.
   */
  @NonNull
  public static PadSelfViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // A null from any lookup leaves the block through break, skipping both the remaining lookups
    // and the return.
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

      id = R.id.groupIcon;
      CircleImageView groupIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.handButton;
      ImageView handButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (handButton == null) {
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

      // The resource ID is v_guideline while the field is vGuideline, so a missing guideline is
      // reported under the underscored resource name.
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

      // Reaching this line means all nineteen lookups succeeded; the argument order must match the
      // constructor's parameter list exactly.
      return new PadSelfViewBinding((ConstraintLayout) rootView, aigeMask, animationTarget,
          answerImg, backView, groupIcon, handButton, networkStatusView, parentPanel, place,
          selfLabel, speakingView, starImageView, starLabel, startIncreaseCount, tipsView,
          titleLabel, vGuideline, videoViewRenderContainer, voiceButton);
    }
    // Example: with every view present except handButton, the sixth check breaks out and id is
    // R.id.handButton. The exception names that resource, and the thirteen later views are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
