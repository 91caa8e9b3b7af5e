/*
 * Binds the center show rank layout to twelve typed view fields under a ConstraintLayout root.
 * inflate creates the layout and hands it to bind, which checks the twelve ids in a fixed order
 * and stops at the first one that is absent. A constructed binding therefore has no null field.
 */
package quavanix.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.quavanix.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class QuavaNixRankBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView authorView;

  @NonNull
  public final CircleImageView iconView;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView noWorkAuthorView;

  @NonNull
  public final CircleImageView noWorkIconView;

  @NonNull
  public final LinearLayout noWorkLayout;

  @NonNull
  public final TextView rankText;

  @NonNull
  public final TextView recordView;

  /**
   * A plain androidx RecyclerView, unlike the Alo7RecyclerView declared in the entry, video list
   * and singing dancing bindings.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView shareView;

  /**
   * A ConstraintLayout found by id inside the root, so it is a different object from the root
   * ConstraintLayout returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout shareWorkLayout;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private QuavaNixRankBinding(@NonNull ConstraintLayout rootView, @NonNull TextView authorView,
      @NonNull CircleImageView iconView, @NonNull TextView likeCount, @NonNull TextView nameView,
      @NonNull TextView noWorkAuthorView, @NonNull CircleImageView noWorkIconView,
      @NonNull LinearLayout noWorkLayout, @NonNull TextView rankText, @NonNull TextView recordView,
      @NonNull RecyclerView recyclerView, @NonNull TextView shareView,
      @NonNull ConstraintLayout shareWorkLayout) {
    this.rootView = rootView;
    this.authorView = authorView;
    this.iconView = iconView;
    this.likeCount = likeCount;
    this.nameView = nameView;
    this.noWorkAuthorView = noWorkAuthorView;
    this.noWorkIconView = noWorkIconView;
    this.noWorkLayout = noWorkLayout;
    this.rankText = rankText;
    this.recordView = recordView;
    this.recyclerView = recyclerView;
    this.shareView = shareView;
    this.shareWorkLayout = shareWorkLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuavaNixRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_center_show_rank without attaching, then attaches by hand when asked.
   * Passing attachToParent true with a null parent throws NullPointerException from addView.
   */
  @NonNull
  public static QuavaNixRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_center_show_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuavaNixRankBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id, and the first missing id ends the search. A
      // layout missing both like_count and share_view therefore reports like_count.
      id = R.id.author_view;
      TextView authorView = ViewBindings.findChildViewById(rootView, id);
      if (authorView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      CircleImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.name_view;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.no_work_author_view;
      TextView noWorkAuthorView = ViewBindings.findChildViewById(rootView, id);
      if (noWorkAuthorView == null) {
        break missingId;
      }

      id = R.id.no_work_icon_view;
      CircleImageView noWorkIconView = ViewBindings.findChildViewById(rootView, id);
      if (noWorkIconView == null) {
        break missingId;
      }

      id = R.id.no_work_layout;
      LinearLayout noWorkLayout = ViewBindings.findChildViewById(rootView, id);
      if (noWorkLayout == null) {
        break missingId;
      }

      id = R.id.rank_text;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      id = R.id.record_view;
      TextView recordView = ViewBindings.findChildViewById(rootView, id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.share_view;
      TextView shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      id = R.id.share_work_layout;
      ConstraintLayout shareWorkLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareWorkLayout == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a ConstraintLayout.
      // That failure is separate from the missing-view path below.
      return new QuavaNixRankBinding((ConstraintLayout) rootView, authorView, iconView, likeCount,
          nameView, noWorkAuthorView, noWorkIconView, noWorkLayout, rankText, recordView,
          recyclerView, shareView, shareWorkLayout);
    }
    // This line is reached only through a break, so id is always one of the twelve ids above.
    // getResourceName turns it into the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
