/*
 * Base screen for activities that hold an Alo7MediaPlayer. It hides the title divider on create
 * and releases the player's videos on destroy. While mediaActive is true, onPause saves the
 * player's state and position and onResume applies them again. The prepared and completed
 * callbacks are empty for subclasses to override. showMediaErrorDialog reports an exception and
 * shows a dialog whose button finishes the activity.
 */
package com.alvivel.android.student.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import app.page.PullRefreshActivity;

import com.alvivel.android.commonlib.R;
import com.alvivel.android.library.media.Alo7MediaPlayer;
import com.alvivel.android.media.AbsMediaPlayer;
import com.tencent.bugly.crashreport.CrashReport;

import com.alvivel.android.student.util.DialogHelper;

public abstract class MediaPlayerActivity extends PullRefreshActivity
  implements AbsMediaPlayer.MediaPreparedListener, AbsMediaPlayer.MediaCompletedListener
{

  /** 播放器 */
  protected Alo7MediaPlayer mediaPlayer;
  /** 播放器的状态 */
  protected int playerState = 0;
  /** 暂停时的进度 */
  protected long savedPosition = 0;
  /** 为 true 时在 onPause/onResume 中保存并恢复播放状态 */
  protected boolean mediaActive = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideTitleDivider();
  }

  @Override
  protected void onDestroy() {
    if (mediaPlayer != null) {
      mediaPlayer.releaseAllVideos();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (isMediaActive()) {
      playerState = mediaPlayer.state;
      try {
        // If reading the position throws, savedPosition keeps its old value, which is 0 after any
        // earlier onResume.
        savedPosition = mediaPlayer.getCurrentPositionWhenPlaying();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Only state 1 leaves fullscreen on pause; other states leave the window as it is.
      if (playerState == 1) {
        mediaPlayer.exitFullscreen();
      }
    }
  }

  @Override
  public void onMediaPrepared(AbsMediaPlayer mediaPlayer) {
    // 由子类按需实现
  }

  @Override
  public void onMediaCompleted(AbsMediaPlayer mediaPlayer) {
    // 由子类按需实现
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!isMediaActive()) {
      return;
    }
    if (playerState == 1) {
        mediaPlayer.switchToTinyWindow();
      }
    // A zero position is skipped. Otherwise the seek happens when the player is next prepared, and
    // the value is then cleared so it is used only once.
    if (savedPosition > 0) {
      mediaPlayer.setPositionToSeekToAfterPrepared(savedPosition);
    }
    savedPosition = 0;

  }

  protected void showMediaErrorDialog(Exception e) {
    // The exception goes to crash reporting before the dialog opens, so it is recorded even if the
    // user never taps the button.
    CrashReport.postCatchedException(e);
    DialogHelper.showAlertDialog(this, getString(R.string.error),
        getString(com.anyang.android.student.R.string.media_player_init_failed),
        getString(R.string.return_back),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        });
  }

  public void setMediaActive(boolean mediaActive) {
    this.mediaActive = mediaActive;
  }

  public boolean isMediaActive() {
    return mediaActive;
  }
}
