/*
 * Video tile that runs two players together: centerVideo is set up with the full video URL and
 * centerVideoView with the small one. A cover layer above them holds the cover image, play button
 * and invalid text. startPlayback starts both looping and hides the cover, while pausePlayback and
 * stopPlayback act on both and cancel any pending cover hide. Tapping the tile shows the cover for
 * 1500 ms, and tapping the play button only reports to the listener. The button's image level is 0
 * after a pause or for a valid work, 1 once started, and 2 for an invalid work.
 */
package com.alvivel.android.quavanix.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivel.android.quavanix.model.WorkUri;
import com.alvivel.android.library.R;
import com.alvivel.android.library.view.CornerImageView;
import com.bumptech.glide.Glide;

public class QuavaNixVideoPlayView extends FrameLayout implements MediaPlayer.OnCompletionListener {
  private OnVideoStartPlayClickListener startPlayClickListener;

  /**
   * This player gets the full URL and is the one checked before pausing and hidden while loading.
   */
  private final Alo7VideoPlayer centerVideo;
  private final CornerImageView coverImage;
  /**
   * This player gets the small URL and is started, paused and stopped alongside centerVideo.
   */
  private final Alo7VideoPlayer centerVideoView;
  private final FrameLayout coverLayout;
  private final ImageView playButton;
  private final TextView invalidText;
  private final LinearLayout loadingLayout;

  public QuavaNixVideoPlayView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuavaNixVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, com.alvivel.android.quavanix.R.layout.view_center_show_video_play, this);
    centerVideoView = findViewById(com.alvivel.android.quavanix.R.id.center_show_video_view);
    centerVideo = findViewById(com.alvivel.android.quavanix.R.id.vv_center);
    coverImage = findViewById(com.alvivel.android.quavanix.R.id.iv_video_cover);
    coverLayout = findViewById(com.alvivel.android.quavanix.R.id.ll_center_show_video_cover);
    playButton = findViewById(com.alvivel.android.quavanix.R.id.iv_center_show_video_play);
    invalidText = findViewById(com.alvivel.android.quavanix.R.id.tv_invalid_video);
    // loading_layout is looked up with the library R; the other ids use the quavanix R.
    loadingLayout = findViewById(R.id.loading_layout);
    playButton.setOnClickListener(this::onPlayButtonClick);

    playButton.setImageResource(com.alvivel.android.quavanix.R.drawable.center_show_video_controller);
    loadingLayout.setVisibility(GONE);
    // The cover shows plain black until setCover loads an image.
    coverImage.setImageResource(com.alvivel.android.library.R.color.lib_pure_black);
    // A tap anywhere on the tile goes to onCoverClick.
    this.setOnClickListener(this::onCoverClick);

  }

  private void onPlayButtonClick(View view) {
    if (startPlayClickListener != null) {
      startPlayClickListener.onStartPlayClick();
    }
  }

  private void onCoverClick(View view) {
    // Only a hidden cover is shown and scheduled, so tapping while it is visible does not extend
    // the 1500 ms timer.
    if (coverLayout.getVisibility() == GONE) {
      coverLayout.setVisibility(VISIBLE);
      coverLayout.postDelayed(hideCoverRunnable, 1500);
    }
  }

  private final Runnable hideCoverRunnable = new Runnable() {
    @Override
    public void run() {
      coverLayout.setVisibility(GONE);
      // Dropping any other queued copy of this runnable keeps a stale hide from firing later.
      coverLayout.removeCallbacks(this);
    }
  };

  public boolean isPlaying() {
    // True only when both players report playing; if only the small one plays, the result is
    // false.
    return centerVideo.isPlaying() && centerVideoView.isPlaying();
  }

  public void pausePlayback() {
    // Both players are paused only when the main one is playing. The cover is shown and its
    // pending hide cancelled in every case, so the cover stays up while paused.
    if (centerVideo.isPlaying()) {
      centerVideo.pause();
      centerVideoView.pause();
    }
    playButton.setImageLevel(0);
    coverLayout.removeCallbacks(hideCoverRunnable);
    coverLayout.setVisibility(VISIBLE);
  }

  public void stopPlayback() {
    centerVideo.stop();
    centerVideoView.stop();
    // The cover and play button are left as they are.
    coverLayout.removeCallbacks(hideCoverRunnable);
  }

  public void startPlayback() {
    // Nothing happens if either player is already playing, so repeated calls do not restart
    // playback.
    if (!centerVideo.isPlaying()  && !centerVideoView.isPlaying() ) {
      centerVideo.setLooping(true);
      centerVideo.start();
      playButton.setVisibility(VISIBLE);
      playButton.setImageLevel(1);
      centerVideoView.setLooping(true);
      centerVideoView.start();
      coverLayout.setVisibility(GONE);
      coverImage.setVisibility(GONE);
    }
  }

  public void setLoadingState(boolean isShow) {
    loadingLayout.setVisibility(isShow ? VISIBLE : GONE);
    // While loading, the cover image, play button and main player are hidden. Clearing the state
    // brings back the button and main player but not the cover image.
    if (isShow) {
      coverImage.setVisibility(GONE);
      playButton.setVisibility(GONE);
      centerVideo.setVisibility(GONE);
    } else {
      playButton.setVisibility(VISIBLE);
      centerVideo.setVisibility(VISIBLE);
    }

  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // The finished MediaPlayer is started again and set to loop.
    mp.start();
    mp.setLooping(true);
  }

  public void setCover(String coverUrl) {
    // Black is shown both while the cover loads and when the load fails.
    Glide.with(this).load(coverUrl)
        .placeholder(com.alvivel.android.library.R.color.lib_pure_black)
        .error(com.alvivel.android.library.R.color.lib_pure_black).into(coverImage);
  }

  public void setInvalidWork(boolean isInvalid) {
    // The button is visible either way. An invalid work gets level 2 and becomes unclickable, so
    // onPlayButtonClick stops firing.
    playButton.setVisibility(VISIBLE);
    if (isInvalid) {
      playButton.setImageLevel(2);
      playButton.setClickable(false);
      invalidText.setVisibility(VISIBLE);
    } else {
      playButton.setImageLevel(0);
      playButton.setClickable(true);
      invalidText.setVisibility(GONE);
    }
  }

  public void setOnVideoStartPlayClickListener(OnVideoStartPlayClickListener listener) {
    startPlayClickListener = listener;
  }


  public void setVideoUrl(WorkUri workUri) {
    // workUri must be non-null: the full URL goes to centerVideo and the small URL to
    // centerVideoView.
    centerVideo.setUp(workUri.getVideoUrl());
    centerVideoView.setUp(workUri.getSmallVideoUrl());
  }

  public interface OnVideoStartPlayClickListener {

    void onStartPlayClick();
  }
}
