/*
 * Wraps a ConstraintLayout root and four typed child views: an image view, two text views and a
 * CircleImageView. inflate builds the view tree from its layout resource, adds it to the given
 * parent if asked, and passes the root to bind. bind finds each child by ID, casts it and creates
 * the instance; if any child is absent, it throws before an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.aoc.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class GroupUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconStar;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userStarCount;

  @NonNull
  public final CircleImageView userThump;

  private GroupUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconStar,
      @NonNull TextView userName, @NonNull TextView userStarCount,
      @NonNull CircleImageView userThump) {
    this.rootView = rootView;
    this.iconStar = iconStar;
    this.userName = userName;
    this.userStarCount = userStarCount;
    this.userThump = userThump;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the inflated root, which is what bind needs,
    // while the parent still supplies layout params; the addView below does the attaching.
    View root = inflater.inflate(R.layout.aoc_layout_group_user, parent, false);
    // With attachToParent true and a null parent, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupUserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.iconStar;
      ImageView iconStar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconStar == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userStarCount;
      TextView userStarCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userStarCount == null) {
        break missingId;
      }

      id = R.id.userThump;
      CircleImageView userThump = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (userThump == null) {
        break missingId;
      }

      // Reached only after all four lookups returned views; the root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new GroupUserBinding((ConstraintLayout) rootView, iconStar, userName, userStarCount,
          userThump);
    }
    // id holds whichever lookup failed. With iconStar present but userName absent, id is
    // R.id.userName, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
