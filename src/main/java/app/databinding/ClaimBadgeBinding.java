/*
 * Gives typed access to the views of the activity_claim_badge layout, rooted in a
 * ConstraintLayout. inflate() creates the tree from the layout resource and hands its root to
 * bind(), which looks up nine child views by id in a fixed order and stores them in public final
 * fields. The binding is constructed only once every lookup succeeds, so it never holds a null
 * view; otherwise bind() throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.alvivel.android.library.view.AvatarView;
import com.anyang.android.student.R;

public final class ClaimBadgeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(), which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final ViewPager badgeViewPager;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final AvatarView imgAvatar;

  @NonNull
  public final ImageView lightBg;

  @NonNull
  public final Button receiveBtn;

  @NonNull
  public final TextView receiveNum;

  @NonNull
  public final ImageView shareView;

  @NonNull
  public final TextView tvClaimBadgeTitle;

  private ClaimBadgeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backView,
      @NonNull ViewPager badgeViewPager, @NonNull FrameLayout containerLayout,
      @NonNull AvatarView imgAvatar, @NonNull ImageView lightBg, @NonNull Button receiveBtn,
      @NonNull TextView receiveNum, @NonNull ImageView shareView,
      @NonNull TextView tvClaimBadgeTitle) {
    this.rootView = rootView;
    this.backView = backView;
    this.badgeViewPager = badgeViewPager;
    this.containerLayout = containerLayout;
    this.imgAvatar = imgAvatar;
    this.lightBg = lightBg;
    this.receiveBtn = receiveBtn;
    this.receiveNum = receiveNum;
    this.shareView = shareView;
    this.tvClaimBadgeTitle = tvClaimBadgeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClaimBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root's layout_* attributes get no parent to form
    // layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClaimBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_claim_badge, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClaimBadgeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding that lookup's id;
    // for example, if back_view is found but badge_view_pager is not, the code after the block
    // reports badge_view_pager and the later seven lookups never run.
    missingId: {
      id = R.id.back_view;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the id; the generic result is cast to the variable's type, so a view of
      // another class throws ClassCastException here instead of taking the missing-view path.
      ImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.badge_view_pager;
      ViewPager badgeViewPager = ViewBindings.findChildViewById(rootView, id);
      if (badgeViewPager == null) {
        break missingId;
      }

      id = R.id.container_layout;
      FrameLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      AvatarView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.light_bg;
      ImageView lightBg = ViewBindings.findChildViewById(rootView, id);
      if (lightBg == null) {
        break missingId;
      }

      id = R.id.receive_btn;
      Button receiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (receiveBtn == null) {
        break missingId;
      }

      id = R.id.receive_num;
      TextView receiveNum = ViewBindings.findChildViewById(rootView, id);
      if (receiveNum == null) {
        break missingId;
      }

      id = R.id.share_view;
      ImageView shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      id = R.id.tv_claim_badge_title;
      TextView tvClaimBadgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClaimBadgeTitle == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the cast fails if the layout's root is not a
      // ConstraintLayout.
      return new ClaimBadgeBinding((ConstraintLayout) rootView, backView, badgeViewPager,
          containerLayout, imgAvatar, lightBg, receiveBtn, receiveNum, shareView, tvClaimBadgeTitle
          );
    }
    // getResourceName turns the numeric id left by the failed lookup into its full resource name
    // for the message, and throws Resources.NotFoundException if these resources do not know the
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
