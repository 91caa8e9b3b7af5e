/*
 * Binds an already inflated rank card with three ranked entries. Each entry is built from an
 * avatar, a frame image, a name and a RelativeLayout container, and the card also has a top icon,
 * a divider, a notice text and an inner ConstraintLayout. bind looks up all sixteen children by id
 * in alphabetical order of id name. It either returns a binding holding them or throws an error
 * naming the first id not found. Only bind is offered, so the caller inflates the layout and
 * passes its root.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.library.view.AvatarView;
import com.anyang.android.student.R;

public final class UserRankCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * After the top icon and divider, most fields form three parallel groups of four, Frame, Name,
   * View and ViewContainer, each prefixed by First, Second or Third to select the place in the
   * ranking.
   */
  @NonNull
  public final ImageView rankCardTopIcon;

  @NonNull
  public final View rankDivider;

  @NonNull
  public final ImageView rankFirstFrame;

  @NonNull
  public final TextView rankFirstName;

  /**
   * The three avatar fields are AvatarView instances. Their lookups assign straight into
   * AvatarView locals, so a view of another type under that id fails with ClassCastException in
   * bind.
   */
  @NonNull
  public final AvatarView rankFirstView;

  @NonNull
  public final RelativeLayout rankFirstViewContainer;

  @NonNull
  public final TextView rankNoticeView;

  @NonNull
  public final ImageView rankSecondFrame;

  @NonNull
  public final TextView rankSecondName;

  @NonNull
  public final AvatarView rankSecondView;

  @NonNull
  public final RelativeLayout rankSecondViewContainer;

  @NonNull
  public final ImageView rankThirdFrame;

  @NonNull
  public final TextView rankThirdName;

  @NonNull
  public final AvatarView rankThirdView;

  @NonNull
  public final RelativeLayout rankThirdViewContainer;

  /**
   * rankViewContainer is an inner ConstraintLayout found by id among the root's descendants; it is
   * a separate view from rootView even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout rankViewContainer;

  /**
   * Private, so instances come only from bind. Many parameters share a type: four ImageViews, four
   * TextViews, three AvatarViews and three RelativeLayouts. The positional order here and in the
   * call in bind must therefore match, because a swap would still compile.
   */
  private UserRankCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView rankCardTopIcon, @NonNull View rankDivider,
      @NonNull ImageView rankFirstFrame, @NonNull TextView rankFirstName,
      @NonNull AvatarView rankFirstView, @NonNull RelativeLayout rankFirstViewContainer,
      @NonNull TextView rankNoticeView, @NonNull ImageView rankSecondFrame,
      @NonNull TextView rankSecondName, @NonNull AvatarView rankSecondView,
      @NonNull RelativeLayout rankSecondViewContainer, @NonNull ImageView rankThirdFrame,
      @NonNull TextView rankThirdName, @NonNull AvatarView rankThirdView,
      @NonNull RelativeLayout rankThirdViewContainer,
      @NonNull ConstraintLayout rankViewContainer) {
    this.rootView = rootView;
    this.rankCardTopIcon = rankCardTopIcon;
    this.rankDivider = rankDivider;
    this.rankFirstFrame = rankFirstFrame;
    this.rankFirstName = rankFirstName;
    this.rankFirstView = rankFirstView;
    this.rankFirstViewContainer = rankFirstViewContainer;
    this.rankNoticeView = rankNoticeView;
    this.rankSecondFrame = rankSecondFrame;
    this.rankSecondName = rankSecondName;
    this.rankSecondView = rankSecondView;
    this.rankSecondViewContainer = rankSecondViewContainer;
    this.rankThirdFrame = rankThirdFrame;
    this.rankThirdName = rankThirdName;
    this.rankThirdView = rankThirdView;
    this.rankThirdViewContainer = rankThirdViewContainer;
    this.rankViewContainer = rankViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRankCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      // Only the first missing id in this order is reported. When several are missing, each is
      // revealed on a later run once the one before it is present.
      id = R.id.rank_card_top_icon;
      ImageView rankCardTopIcon = ViewBindings.findChildViewById(rootView, id);
      if (rankCardTopIcon == null) {
        break missingId;
      }

      id = R.id.rank_divider;
      View rankDivider = ViewBindings.findChildViewById(rootView, id);
      if (rankDivider == null) {
        break missingId;
      }

      id = R.id.rank_first_frame;
      ImageView rankFirstFrame = ViewBindings.findChildViewById(rootView, id);
      if (rankFirstFrame == null) {
        break missingId;
      }

      id = R.id.rank_first_name;
      TextView rankFirstName = ViewBindings.findChildViewById(rootView, id);
      if (rankFirstName == null) {
        break missingId;
      }

      id = R.id.rank_first_view;
      AvatarView rankFirstView = ViewBindings.findChildViewById(rootView, id);
      if (rankFirstView == null) {
        break missingId;
      }

      id = R.id.rank_first_view_container;
      RelativeLayout rankFirstViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankFirstViewContainer == null) {
        break missingId;
      }

      id = R.id.rank_notice_view;
      TextView rankNoticeView = ViewBindings.findChildViewById(rootView, id);
      if (rankNoticeView == null) {
        break missingId;
      }

      id = R.id.rank_second_frame;
      ImageView rankSecondFrame = ViewBindings.findChildViewById(rootView, id);
      if (rankSecondFrame == null) {
        break missingId;
      }

      id = R.id.rank_second_name;
      TextView rankSecondName = ViewBindings.findChildViewById(rootView, id);
      if (rankSecondName == null) {
        break missingId;
      }

      id = R.id.rank_second_view;
      AvatarView rankSecondView = ViewBindings.findChildViewById(rootView, id);
      if (rankSecondView == null) {
        break missingId;
      }

      id = R.id.rank_second_view_container;
      RelativeLayout rankSecondViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankSecondViewContainer == null) {
        break missingId;
      }

      id = R.id.rank_third_frame;
      ImageView rankThirdFrame = ViewBindings.findChildViewById(rootView, id);
      if (rankThirdFrame == null) {
        break missingId;
      }

      id = R.id.rank_third_name;
      TextView rankThirdName = ViewBindings.findChildViewById(rootView, id);
      if (rankThirdName == null) {
        break missingId;
      }

      id = R.id.rank_third_view;
      AvatarView rankThirdView = ViewBindings.findChildViewById(rootView, id);
      if (rankThirdView == null) {
        break missingId;
      }

      id = R.id.rank_third_view_container;
      RelativeLayout rankThirdViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankThirdViewContainer == null) {
        break missingId;
      }

      id = R.id.rank_view_container;
      // This is the last lookup, so reaching the constructor call below means all sixteen children
      // were non-null.
      ConstraintLayout rankViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankViewContainer == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs after every lookup has passed, so a wrong root type throws
      // ClassCastException here, not the missing-view error.
      return new UserRankCardBinding((ConstraintLayout) rootView, rankCardTopIcon, rankDivider,
          rankFirstFrame, rankFirstName, rankFirstView, rankFirstViewContainer, rankNoticeView,
          rankSecondFrame, rankSecondName, rankSecondView, rankSecondViewContainer, rankThirdFrame,
          rankThirdName, rankThirdView, rankThirdViewContainer, rankViewContainer);
    }
    // Example: if rank_second_frame and everything before it are found but rank_second_name is
    // not, id holds the rank_second_name id and the message names it; the second-place avatar and
    // container and all third-place views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
