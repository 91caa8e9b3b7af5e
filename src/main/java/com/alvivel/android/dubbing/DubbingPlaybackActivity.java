/*
 * Gives dubbing screens a DubbingMediaPlayer, found by id in onCreate, and keeps its playback
 * across pause and resume. The save and restore steps in onPause and onResume run only when the
 * paused flag is true, and this class never sets that flag itself; callers set it through
 * setPaused. onPause records the player state and position and pauses playback. onResume then
 * resumes and queues a seek back to that position.
 */
package com.alvivel.android.dubbing;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.alvivel.android.dubbing.media.DubbingMediaPlayer;
import com.alvivel.android.dubbing.media.MediaPlayerInitializeException;
import com.alvivel.android.media.AbsMediaPlayer;
import com.tencent.bugly.crashreport.CrashReport;

import screen.ScreenUtil;

import ui.DatePickerStyles;

public abstract class DubbingPlaybackActivity<B extends ViewBinding> extends DubbingBaseActivity<B> implements AbsMediaPlayer.MediaPreparedListener {

  protected DubbingMediaPlayer player;
  protected int playState = 0;
  protected long savedPosition = 0;
  protected boolean paused = false;

  protected void showPlayerInitError(MediaPlayerInitializeException e) {
    // The exception goes to crash reporting, then a dialog is shown whose only button finishes the
    // activity.
    CrashReport.postCatchedException(e);
    DatePickerStyles.showAlertDialog(
        this,
        getString(R.string.error),
        getString(R.string.dubbing_media_player_init_failed),
        getString(R.string.return_back),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            DubbingPlaybackActivity.this.finish();
          }
        });
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public boolean isPaused() {
    return paused;
  }

  protected void adjustPlayerHeight() {
    // 16:9 aspect ratio
    final int height = (int) (ScreenUtil.getScreenWidth() / (16f / 9f));
    player.getLayoutParams().height = height;
  }

  protected void initPlayer() {
    player = (DubbingMediaPlayer) findViewById(R.id.media_player);
    if (player != null) {
      player.setMediaPreparedListener(this);
    }
  }

  @Override
  public void onMediaPrepared(AbsMediaPlayer mediaPlayer) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initPlayer();
  }

  @Override
  protected void onDestroy() {
    if (player != null) {
      player.releaseAllVideos();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (isPaused()) {
      // player is used without a null check here and in onResume, so the paused path assumes the
      // media_player view exists.
      playState = player.state;
      try {
        savedPosition = player.getCurrentPositionWhenPlaying();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // state 1: playing
      if (playState == 1) {
        player.pausePlayback();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!isPaused()) {
      return;
    }
    if (playState == 1) {
      player.resumePlayback();
    }
    // A saved position of 0 means there is nothing to restore, so no seek is queued.
    if (savedPosition > 0) {
      player.setPositionToSeekToAfterPrepared(savedPosition);
    }
    // savedPosition is cleared so that a later resume without a fresh pause does not seek back
    // again.
    savedPosition = 0;
  }
}
