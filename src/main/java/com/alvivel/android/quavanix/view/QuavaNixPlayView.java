/*
 * Fills a work card from WorkUnit data and switches its like styling and video visibility. The
 * constructor inflates the layout and looks up the child views once, and every setter then writes
 * directly to those views on the UI thread. A tap on the like count is only forwarded to the
 * WorksLikeListener. Changing the shown like state is left to setHasLikedWork and setLikeCount.
 */
package com.alvivel.android.quavanix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alvivel.android.quavanix.QuavaNixResources;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.Author;
import com.alvivel.android.quavanix.model.WorkUnit;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import com.alvivel.android.student.util.ImageLoader;

/**
 * Card for one work: author avatar, ranking text, label name and like count, with a ViewSwitcher
 * holding the video player. The layout comes from QuavaNixResources, so it must contain every id
 * looked up in the constructor.
 */
public class QuavaNixPlayView extends FrameLayout {

  /**
   * These fields are bound once in the constructor and not reassigned afterwards.
   */
  TextView rankingNameView;
  CircleImageView avatarView;
  TextView worksNameView;
  ViewSwitcher viewSwitcher;
  TextView likeCountView;
  QuavaNixVideoPlayView videoPlayView;
  ImageView grassImage;
  /**
   * Must be set before the like count is tapped, since onLikeClicked calls it without a null
   * check.
   */
  private WorksLikeListener worksLikeListener;

  public QuavaNixPlayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuavaNixPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // QuavaNixResources chooses the layout resource, which is inflated with this FrameLayout as
    // its parent.
    inflate(context, QuavaNixResources.getPlayViewLayout(), this);

    viewSwitcher = findViewById(R.id.view_switcher);
    avatarView = findViewById(R.id.civ_avatar);
    worksNameView = findViewById(R.id.tv_works_name);
    likeCountView = findViewById(R.id.tv_like_count);
    rankingNameView = findViewById(R.id.tv_ranking_name);
    videoPlayView = findViewById(R.id.center_show_video_play_view);
    grassImage = findViewById(R.id.image_grass);
    likeCountView.setOnClickListener(this::onLikeClicked);
  }

  private void onLikeClicked(View view) {
    worksLikeListener.onWorksLikeClick();
  }

  /**
   * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without bounds.
   * That is why the icon's bounds are first set to its minimum size.
   */
  private void setLikeStyle(int imageViewSource, int backgroundId) {
    Drawable likeImage = getContext().getResources().getDrawable(imageViewSource);
    likeImage.setBounds(0, 0, likeImage.getMinimumWidth(), likeImage.getMinimumHeight());
    likeCountView.setCompoundDrawables(null, null, likeImage, null);
    likeCountView.setBackground(getContext().getResources().getDrawable(backgroundId));
  }

  public void showVideo(boolean showVideo) {
    if (showVideo) {
      // setDisplayedChild(1) shows the switcher's second child. ViewSwitcher.reset hides both
      // children rather than switching back to the first.
      viewSwitcher.setDisplayedChild(1);
    } else {
      viewSwitcher.reset();
    }
  }

  public QuavaNixVideoPlayView getVideoView() {
    return videoPlayView;
  }

  /**
   * Puts the author's nickname into the ranking text view and loads the avatar with a gender
   * placeholder, then sets the like count and liked style. The author must be non-null. A null
   * label leaves the previous label text in place, which matters when the card is refilled.
   */
  public void setAuthor(WorkUnit workUnit) {
    Author author = workUnit.getAuthor();
    ImageLoader.with(this).load(author.getAvatarUrl()).genderPlaceholder(author.getGender())
        .into(avatarView);
    rankingNameView.setText(author.getNickName());
    likeCountView.setText(String.valueOf(workUnit.getLikeCount()));
    if(workUnit.getLabel() != null){
      worksNameView.setText(workUnit.getLabel().getName());
    }
    setHasLikedWork(workUnit.isLiked());
  }

  public void setAvatar(String avatar) {
    // Plain Glide load, without the gender placeholder that setAuthor and setWorkUnit use.
    Glide.with(this).load(avatar).into(avatarView);
  }

  /**
   * Liked gets the yellow icon, yellow border and yellow text. Not liked gets the white versions,
   * with the white text color taken from the library resources.
   */
  public void setHasLikedWork(boolean hasLiked) {
    if (hasLiked) {
      setLikeStyle(R.drawable.ic_center_show_liked_yellow,
          R.drawable.bg_yellow_border_transparent);
      likeCountView
          .setTextColor(getContext().getResources().getColor(R.color.center_show_yellow));
    } else {
      setLikeStyle(R.drawable.center_show_like_white,
          R.drawable.bg_white_border_transparent);
      likeCountView.setTextColor(
          getContext().getResources().getColor(
              com.alvivel.android.library.R.color.white));
    }
  }

  public void setLikeCount(int count) {
    likeCountView.setText(String.valueOf(count));
  }

  public void setOnWorksLikeClickListener(WorksLikeListener worksLikeListener) {
    this.worksLikeListener = worksLikeListener;
  }

  public void setRankingName(String rankingName) {
    rankingNameView.setText(rankingName);
  }

  /**
   * A null workUnit changes nothing. A ranking of 0 or below shows no_rank, while for example
   * ranking 3 is passed as the format argument of center_show_ranking.
   */
  public void setWorkUnit(WorkUnit workUnit) {
    if (workUnit != null) {
      if (workUnit.getRanking() <= 0) {
        rankingNameView.setText(getContext().getString(R.string.no_rank));
      } else {
        rankingNameView.setText(
            getContext().getString(R.string.center_show_ranking, workUnit.getRanking()));
      }
      likeCountView.setText(String.valueOf(workUnit.getLikeCount()));
      if(workUnit.getLabel() != null){
        worksNameView.setText(workUnit.getLabel().getName());
      }
      setHasLikedWork(workUnit.isLiked());
      // getAuthor() must be non-null here. The avatar is loaded after the text fields are set.
      ImageLoader.with(this).load(workUnit.getAuthor().getAvatarUrl()).genderPlaceholder(workUnit.getAuthor().getGender()).into(avatarView);
    }
  }

  public void setWorksName(String worksName) {
    worksNameView.setText(worksName);
  }

  /**
   * Receives taps on the like count.
   */
  public interface WorksLikeListener {

    void onWorksLikeClick();
  }
}
