/*
 * List row for a dubbing work. bindWork fills the cover, title and like count, then picks one of
 * two layouts. When the author is the current user and autoShowEdit is set, it shows the creation
 * date and the work's banned, unpublished or liked state. Otherwise it shows the author's name and
 * avatar. The private helpers switch the like-count text between its banned look and its normal
 * look.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.DubbingUser;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import config.AppConfig;

import util.GenderFormatter;

import com.alvivel.android.student.util.ImageLoader;

import text.StringUtils;

import transformation.RoundedCornersTransformation;

import ui.ViewUtils;

public class DubbingListItem extends FrameLayout {

  ImageView cover;
  TextView nameText;
  CircleImageView userIcon;
  TextView userNameText;
  TextView likeCountText;
  TextView timeText;
  View bottomDivider;
  Button publishButton;

  public DubbingListItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DubbingListItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(context).inflate(R.layout.dubbing_list_item, this);
    cover = this.findViewById(R.id.video_cover);
    nameText = this.findViewById(R.id.video_name);
    userIcon = this.findViewById(R.id.user_icon);
    userNameText = this.findViewById(R.id.user_name);
    likeCountText = this.findViewById(R.id.dubbing_work_like_count);
    timeText = this.findViewById(R.id.video_time);
    bottomDivider = this.findViewById(R.id.bottom_divider);
    publishButton = this.findViewById(R.id.publish_video);

  }

  /**
   * A null work, or a work without an author, returns before either layout is applied, so the
   * author, time and publish views keep their previous state. The owner layout requires both a
   * matching user id and autoShowEdit.
   */
  public void bindWork(Work work, boolean autoShowEdit) {
    DubbingUser author = null;
    if (work != null) {
      author = work.getAuthor();
      // Set here for every work, then overwritten or hidden by the branch chosen below.
      likeCountText.setText(Utils.getApp().getString(R.string.praise_count, work.getLikeCountText()));
      ImageLoader.withView(this).load(work.getCoverUrl())
          .transform(new RoundedCornersTransformation(
              (int)Utils.getApp().getResources().getDimension(R.dimen.common_corner_radius)))
          .into(cover);
      nameText.setText(work.getTitle());
    }
    if (author == null) {
      return;
    }
    // the current user's own works show their time and publish state instead of the author
    if (StringUtils.isEqual(author.getId(),
        GenderFormatter.currentUserId()) && autoShowEdit) {
      ViewUtils.show(timeText);
      timeText.setText(AppConfig.formatDate(AppConfig.parseDate(work.getCreatedAt())));

      ViewUtils.hide(userNameText);
      ViewUtils.hide(userIcon);

      // A blacklisted work shows the banned state before its status is checked. Otherwise a work
      // whose status is "unreleased" shows the publish button instead of the like count, and any
      // other status shows the likes.
      if (work.isInBlacklist()) {
        showBannedState();
      } else {
        if ("unreleased".equals(work.getStatus())) {
          ViewUtils.show(publishButton);
          ViewUtils.hide(likeCountText);
        } else {
          showLikeCount(work);
          ViewUtils.hide(publishButton);
        }
      }
    } else {
      // Other users' works never show the publish button or the date, whatever autoShowEdit is.
      ViewUtils.hide(publishButton);
      ViewUtils.hide(timeText);
      showLikeCount(work);
      ViewUtils.show(userNameText);
      ViewUtils.show(userIcon);
      userNameText.setText(author.getName());
      // The avatar placeholder is chosen from the author's gender.
      ImageLoader.withContext(getContext()).load(author.getAvatarUrl()).placeholderByGender(author.getGender()).into(userIcon);
    }
  }

  /**
   * Changes the like-count view itself, with a lock icon, banned text and red color, so
   * showLikeCount must undo all three.
   */
  private void showBannedState() {
    ViewUtils.hide(publishButton);
    ViewUtils.show(likeCountText);
    likeCountText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_lock), null, null, null);
    likeCountText.setText(getContext().getString(R.string.video_baned));
    likeCountText.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
  }

  /**
   * Clears the lock icon and resets the gray color in case this row was shown as banned earlier.
   */
  private void showLikeCount(Work work){
    ViewUtils.show(likeCountText);
    likeCountText.setText(Utils.getApp().getString(R.string.praise_count, work.getLikeCountText()));
    likeCountText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    likeCountText.setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.alo7_medium_gray));
  }

  public void hideBottomDivider() {
    ViewUtils.hide(bottomDivider);
  }

  /**
   * Exposes the publish button so callers can attach its click handling.
   */
  public Button getPublishVideo() {
    return publishButton;
  }
}
