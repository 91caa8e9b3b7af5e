/*
 * Binds a camera video item layout. The static bind method finds five child views under a root, in
 * a fixed order, and passes them with the root, cast to ConstraintLayout, to a private
 * constructor. If any lookup returns null, it stops there and throws a NullPointerException naming
 * that ID, so an instance only exists when every field refers to a found view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.aoc.R;

public final class CameraVideoItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView backView;

  public final ImageView cameraOffHolder;

  public final FrameLayout selfLabel;

  public final TextView titleLabel;

  /**
   * Declared as CardView; the found view must be one, or bind fails with ClassCastException on its
   * cast.
   */
  public final CardView videoViewRenderContainer;

  private CameraVideoItemBinding(ConstraintLayout rootView, ImageView backView,
      ImageView cameraOffHolder, FrameLayout selfLabel,
      TextView titleLabel, CardView videoViewRenderContainer) {
    this.rootView = rootView;
    this.backView = backView;
    this.cameraOffHolder = cameraOffHolder;
    this.selfLabel = selfLabel;
    this.titleLabel = titleLabel;
    this.videoViewRenderContainer = videoViewRenderContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookup order is backView, cameraOffHolder, selfLabel, titleLabel, videoViewRenderContainer; if
   * both selfLabel and titleLabel are missing, only selfLabel is named in the error.
   */
  public static CameraVideoItemBinding bind(View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.backView;
      ImageView backView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.cameraOffHolder;
      ImageView cameraOffHolder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cameraOffHolder == null) {
        break missingId;
      }

      id = R.id.selfLabel;
      FrameLayout selfLabel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (selfLabel == null) {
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

      return new CameraVideoItemBinding((ConstraintLayout) rootView, backView, cameraOffHolder,
          selfLabel, titleLabel, videoViewRenderContainer);
    }
    // id still holds the last ID assigned before the break, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
