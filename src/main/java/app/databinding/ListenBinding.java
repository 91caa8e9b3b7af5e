/*
 * Binds the audio listening screen: a ConstraintLayout root plus twenty-three child views. These
 * include cover images, playback control images, buttons, a seek bar, a lyric view and several
 * text labels. inflate reads activity_listen and passes the tree to bind, which is the only way a
 * ListenBinding is made. bind looks up each child in a fixed order. The first missing one stops
 * the lookup and becomes the id named in the thrown exception. Once built, the binding only
 * exposes the views as final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvivel.android.media.lrc.LrcView;
import com.alvivel.android.student.view.BlurCircleView;
import com.anyang.android.student.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ListenBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BlurCircleView blurView;

  /**
   * Bound from content_viewswitcher; a ViewSwitcher shows one of its two children at a time.
   */
  @NonNull
  public final ViewSwitcher contentSwitcher;

  @NonNull
  public final FrameLayout coverGroup;

  @NonNull
  public final ImageView coverIndicator;

  /**
   * Field names do not always follow the ids: backImage comes from img_back, circleButton from
   * music_circle, and audioSeekBar from sb_audio.
   */
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final CircleImageView coverImage;

  @NonNull
  public final ImageView nextImage;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final ImageView preImage;

  @NonNull
  public final ImageView star1Image;

  @NonNull
  public final ImageView star2Image;

  @NonNull
  public final LinearLayout musicControlLayout;

  @NonNull
  public final LrcView lrcView;

  @NonNull
  public final ImageButton circleButton;

  @NonNull
  public final ImageButton musicListButton;

  @NonNull
  public final TextView playSpeedText;

  @NonNull
  public final SeekBar audioSeekBar;

  @NonNull
  public final TextView albumText;

  @NonNull
  public final TextView bookContentText;

  @NonNull
  public final TextView bookNameText;

  @NonNull
  public final TextView bookUnitText;

  @NonNull
  public final TextView progressTimeText;

  @NonNull
  public final TextView totalTimeText;

  /**
   * Parameters are positional, and many share the type ImageView or TextView. Swapping two of them
   * would still compile but put views in the wrong fields, so the order must match the call in
   * bind.
   */
  private ListenBinding(@NonNull ConstraintLayout rootView, @NonNull BlurCircleView blurView,
      @NonNull ViewSwitcher contentSwitcher, @NonNull FrameLayout coverGroup,
      @NonNull ImageView coverIndicator, @NonNull ImageView backImage,
      @NonNull CircleImageView coverImage, @NonNull ImageView nextImage,
      @NonNull ImageView playImage, @NonNull ImageView preImage, @NonNull ImageView star1Image,
      @NonNull ImageView star2Image, @NonNull LinearLayout musicControlLayout,
      @NonNull LrcView lrcView, @NonNull ImageButton circleButton,
      @NonNull ImageButton musicListButton, @NonNull TextView playSpeedText,
      @NonNull SeekBar audioSeekBar, @NonNull TextView albumText,
      @NonNull TextView bookContentText, @NonNull TextView bookNameText,
      @NonNull TextView bookUnitText, @NonNull TextView progressTimeText,
      @NonNull TextView totalTimeText) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.contentSwitcher = contentSwitcher;
    this.coverGroup = coverGroup;
    this.coverIndicator = coverIndicator;
    this.backImage = backImage;
    this.coverImage = coverImage;
    this.nextImage = nextImage;
    this.playImage = playImage;
    this.preImage = preImage;
    this.star1Image = star1Image;
    this.star2Image = star2Image;
    this.musicControlLayout = musicControlLayout;
    this.lrcView = lrcView;
    this.circleButton = circleButton;
    this.musicListButton = musicListButton;
    this.playSpeedText = playSpeedText;
    this.audioSeekBar = audioSeekBar;
    this.albumText = albumText;
    this.bookContentText = bookContentText;
    this.bookNameText = bookNameText;
    this.bookUnitText = bookUnitText;
    this.progressTimeText = progressTimeText;
    this.totalTimeText = totalTimeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that bind received, with its children unchanged.
    return rootView;
  }

  @NonNull
  public static ListenBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. The attach is
    // left to addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_listen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Goes through bind, so inflating a layout that lacks one of the required ids throws here.
    return bind(root);
  }

  @NonNull
  public static ListenBinding bind(@NonNull View rootView) {
    int id;
    // All twenty-three lookups share this block. A break leaves id at the failing lookup's value.
    // For example, if tv_album is absent, the seventeen earlier lookups have succeeded, id equals
    // R.id.tv_album, and the six later views are never searched for.
    missingId: {
      id = R.id.blur_view;
      BlurCircleView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.content_viewswitcher;
      ViewSwitcher contentSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (contentSwitcher == null) {
        break missingId;
      }

      id = R.id.cover_group;
      FrameLayout coverGroup = ViewBindings.findChildViewById(rootView, id);
      if (coverGroup == null) {
        break missingId;
      }

      id = R.id.cover_indicator;
      ImageView coverIndicator = ViewBindings.findChildViewById(rootView, id);
      if (coverIndicator == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.img_cover;
      // coverImage is typed CircleImageView, not ImageView, so the view with img_cover must be
      // that class or a subclass.
      CircleImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.img_next;
      ImageView nextImage = ViewBindings.findChildViewById(rootView, id);
      if (nextImage == null) {
        break missingId;
      }

      id = R.id.img_play;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.img_pre;
      ImageView preImage = ViewBindings.findChildViewById(rootView, id);
      if (preImage == null) {
        break missingId;
      }

      id = R.id.img_star1;
      ImageView star1Image = ViewBindings.findChildViewById(rootView, id);
      if (star1Image == null) {
        break missingId;
      }

      id = R.id.img_star2;
      ImageView star2Image = ViewBindings.findChildViewById(rootView, id);
      if (star2Image == null) {
        break missingId;
      }

      id = R.id.ll_music_control;
      LinearLayout musicControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicControlLayout == null) {
        break missingId;
      }

      id = R.id.lrc_view;
      // lrcView must be an LrcView in the layout for this assignment to type-check at runtime.
      LrcView lrcView = ViewBindings.findChildViewById(rootView, id);
      if (lrcView == null) {
        break missingId;
      }

      id = R.id.music_circle;
      ImageButton circleButton = ViewBindings.findChildViewById(rootView, id);
      if (circleButton == null) {
        break missingId;
      }

      id = R.id.music_list;
      ImageButton musicListButton = ViewBindings.findChildViewById(rootView, id);
      if (musicListButton == null) {
        break missingId;
      }

      id = R.id.play_speed;
      TextView playSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (playSpeedText == null) {
        break missingId;
      }

      id = R.id.sb_audio;
      // The seek bar is looked up like any other view; this method reads or sets no progress
      // values.
      SeekBar audioSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (audioSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView albumText = ViewBindings.findChildViewById(rootView, id);
      if (albumText == null) {
        break missingId;
      }

      id = R.id.tv_book_content;
      TextView bookContentText = ViewBindings.findChildViewById(rootView, id);
      if (bookContentText == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView bookNameText = ViewBindings.findChildViewById(rootView, id);
      if (bookNameText == null) {
        break missingId;
      }

      id = R.id.tv_book_unit;
      TextView bookUnitText = ViewBindings.findChildViewById(rootView, id);
      if (bookUnitText == null) {
        break missingId;
      }

      id = R.id.tv_progress_time;
      TextView progressTimeText = ViewBindings.findChildViewById(rootView, id);
      if (progressTimeText == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      // The argument order matches the constructor parameter by parameter. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ListenBinding((ConstraintLayout) rootView, blurView, contentSwitcher, coverGroup,
          coverIndicator, backImage, coverImage, nextImage, playImage, preImage, star1Image,
          star2Image, musicControlLayout, lrcView, circleButton, musicListButton, playSpeedText,
          audioSeekBar, albumText, bookContentText, bookNameText, bookUnitText, progressTimeText,
          totalTimeText);
    }
    // getResourceName gives the package:id/entry form, so the message names the missing view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
