/*
 * Wraps a video card layout for code that needs direct references to its views. Construction goes
 * only through bind, which searches under the given root for each required ID in turn. It either
 * returns a fully populated instance or throws a NullPointerException carrying the resource name
 * of the first ID it could not find. The fields are final and public, so callers read them
 * directly after bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alvivel.android.aoc.R;
import com.alvivel.android.aoc.view.NiceImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the eight child views of a video card, each found once by ID, with the root kept as a
 * ConstraintLayout for getRoot().
 */
public final class VideoCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Typed as NiceImageView, so a view under this ID that is not a NiceImageView would fail the
   * cast in bind.
   */
  public final NiceImageView backView;

  public final RelativeLayout selfLabel;

  public final ImageView starImageView;

  public final TextView starLabel;

  public final TextView startIncreaseCount;

  public final TextView titleLabel;

  public final CardView videoViewRenderContainer;

  /**
   * A LottieAnimationView; the view under this ID must be that class or a subclass for the cast in
   * bind to succeed.
   */
  public final LottieAnimationView voiceImage;

  private VideoCardBinding(ConstraintLayout rootView, NiceImageView backView,
      RelativeLayout selfLabel, ImageView starImageView,
      TextView starLabel, TextView startIncreaseCount,
      TextView titleLabel, CardView videoViewRenderContainer,
      LottieAnimationView voiceImage) {
    this.rootView = rootView;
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
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The eight lookups run from backView through voiceImage in field order. For example, if only
   * startIncreaseCount is absent, the five earlier lookups succeed, id is then
   * R.id.startIncreaseCount, and the break skips the remaining two.
   */
  public static VideoCardBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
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

      // Reached only when all eight lookups returned non-null; the root cast can still throw if
      // the root is some other ViewGroup type.
      return new VideoCardBinding((ConstraintLayout) rootView, backView, selfLabel, starImageView,
          starLabel, startIncreaseCount, titleLabel, videoViewRenderContainer, voiceImage);
    }
    // getResourceName resolves the numeric id to a package:type/entry string so the exception
    // names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
