/*
 * Binds an item view with a FrameLayout root that shows a package icon, a name, a learning
 * ProgressBar and a RatingBar. Only bind is offered, so the caller inflates the item itself and
 * passes its root. bind checks the four children in order and throws on the first missing one.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.anyang.android.student.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PackageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar learningProgress;

  @NonNull
  public final RatingBar packageCorrectRating;

  @NonNull
  public final ImageView packageIcon;

  @NonNull
  public final TextView packageName;

  private PackageItemBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar learningProgress,
      @NonNull RatingBar packageCorrectRating, @NonNull ImageView packageIcon,
      @NonNull TextView packageName) {
    this.rootView = rootView;
    this.learningProgress = learningProgress;
    this.packageCorrectRating = packageCorrectRating;
    this.packageIcon = packageIcon;
    this.packageName = packageName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackageItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.learning_progress;
      ProgressBar learningProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (learningProgress == null) {
        break missingId;
      }

      id = R.id.package_correct_rating;
      RatingBar packageCorrectRating = (RatingBar) ViewBindings.findChildViewById(rootView, id);
      if (packageCorrectRating == null) {
        break missingId;
      }

      id = R.id.package_icon;
      ImageView packageIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (packageIcon == null) {
        break missingId;
      }

      id = R.id.package_name;
      TextView packageName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (packageName == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a FrameLayout throws ClassCastException
      // only after all four children are found.
      return new PackageItemBinding((FrameLayout) rootView, learningProgress, packageCorrectRating,
          packageIcon, packageName);
    }
    // Example: an item view without package_icon throws with a message ending in id/package_icon,
    // because the progress and rating checks pass first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
