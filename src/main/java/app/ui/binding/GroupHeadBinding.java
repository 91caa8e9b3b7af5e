/*
 * Wraps a FrameLayout root and five of its child views as typed public fields. inflate builds the
 * view tree from the layout resource, adds it to the parent if asked, and then hands the root to
 * bind. bind finds and casts each child, throws if any is absent, and builds the instance through
 * the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.aoc.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class GroupHeadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final CircleImageView groupIcon;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final ImageView iconTrophy;

  @NonNull
  public final TextView starCountView;

  private GroupHeadBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout content,
      @NonNull CircleImageView groupIcon, @NonNull TextView groupName,
      @NonNull ImageView iconTrophy, @NonNull TextView starCountView) {
    this.rootView = rootView;
    this.content = content;
    this.groupIcon = groupIcon;
    this.groupName = groupName;
    this.iconTrophy = iconTrophy;
    this.starCountView = starCountView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when attaching, so inflate returns the new root
    // itself rather than the parent. Passing parent still lets the inflater build layout params
    // for the root from it.
    View root = inflater.inflate(R.layout.aoc_layout_group_head, parent, false);
    // Attaching needs a non-null parent because addView is called on it directly; a null parent
    // with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when a required child is missing, the exception comes only
    // after the root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static GroupHeadBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    // A null result breaks out of this block and skips the return, so control reaches the throw
    // with id set to the lookup that failed.
    missingId: {
      id = R.id.content;
      RelativeLayout content = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.groupIcon;
      CircleImageView groupIcon = (CircleImageView) ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.iconTrophy;
      ImageView iconTrophy = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconTrophy == null) {
        break missingId;
      }

      id = R.id.starCountView;
      TextView starCountView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (starCountView == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root class fails here with
      // ClassCastException even after every child was found.
      return new GroupHeadBinding((FrameLayout) rootView, content, groupIcon, groupName, iconTrophy,
          starCountView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
