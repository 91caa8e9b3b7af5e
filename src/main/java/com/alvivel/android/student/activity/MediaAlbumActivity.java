/*
 * Album playback screen built on MediaPlayerActivity. When the player reports its media prepared,
 * it counts a play for the album's first item on the io scheduler and logs a click event. Back
 * presses go to the video player first, then may return RESULT_OK. Pause, destroy and restart
 * handle the player and reload the album. Subclasses supply loadAlbum, which checkNetworkAndLoad
 * calls only when the network is available.
 */
package com.alvivel.android.student.activity;

import cn.jzvd.Jzvd;

import com.alvivel.android.library.R;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.android.student.helper.PlayCountHelper;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import common.LoadingTransformer;
import com.alvivel.android.utils.NetworkUtil;
import common.SchedulerProvider;
import common.ToastUtil;

public abstract class MediaAlbumActivity extends MediaPlayerActivity {

  protected MediaAlbum album;

  /**
   * When true, leaving by back sets RESULT_OK, and onRestart reloads an album that is not paid.
   */
  protected boolean shouldSetResult;
  private void logVideoPlay(String albumName, MediaItem mediaItem) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("album_name", albumName);
    logDataMap.put("song_name", mediaItem.getName());
    LogCollector.event("click", getPageName() + ".video_play", logDataMap);
  }

  @Override
  public void onMediaPrepared(AbsMediaPlayer mediaPlayer) {
    super.onMediaPrepared(mediaPlayer);
    if (album == null || album.getResources() == null || album.getResources().size() == 0) {
      return;
    }
    // Only the first resource counts a play, and the cast requires that resource to be a
    // MediaItem.
    MediaItem mediaItem = (MediaItem) album.getResources().get(0);
    if (mediaItem == null) {
      return;
    }
    //在视频准备好之后add 播放量
    PlayCountHelper.getInstance()
        .increasePlayCount(mediaItem.getId())
        .compose(LoadingTransformer.apply(this, false))
        .subscribeOn(SchedulerProvider.io())
        .subscribe(() -> { }, Throwable::printStackTrace);

    logVideoPlay(album.getName(), mediaItem);
  }

  @Override
  public void onBackPressed() {
    // A true result means the video player handled the back press, so the activity neither sets a
    // result nor closes.
    if (Jzvd.backPress()) {
      return;
    }
    if (shouldSetResult) {
      setResult(RESULT_OK);
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    if (mediaPlayer != null) {
      mediaPlayer.setMediaPreparedListener(null);
      mediaPlayer.releaseAllVideos();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Any exception from pausing, including one from a player that was never created, is printed
    // and swallowed so the pause finishes.
    try {
      mediaPlayer.pauseIfPlaying();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // 无数据，或未付费且需要回传结果时重新加载
    if (album == null || album.getResources() == null || (!album.isPaid() && shouldSetResult)) {
      loadAlbum();
    }
  }

  protected void checkNetworkAndLoad() {
    if (!NetworkUtil.isAvailable()) {
      ToastUtil.show(getString(R.string.no_network_tip));
      return;
    }
    // The player is put in state 1 only once the network check passes; with no network the user
    // sees a toast and nothing loads.
    mediaPlayer.setState(1);
    loadAlbum();
  }

  public abstract void loadAlbum();
}
