/*
 * Plays one video URL taken from the "sourceUrl" intent extra, with an optional button that saves
 * the file to the public Movies folder through DownloadManager. onCreate injects extras, inflates
 * the layout, reads the URL and download flag, and wires the views. It then either finishes with
 * an error toast on a blank URL or starts playback. Downloads start directly on Android 10 and
 * later; older versions ask for WRITE_EXTERNAL_STORAGE first. One completion receiver is
 * registered on the first download and unregistered in onDestroy, while onPause pauses the player
 * and onRestart starts it again.
 */
package com.alvivel.android.commonlib.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.R;
import com.alvivel.android.library.media.Alo7MediaPlayer;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.android.rxpermissions.RxPermissions;

import org.apache.commons.lang3.StringUtils;

import util.FileNameUtils;
import util.PlaybackLogger;
import common.ToastUtil;

import app.page.PullRefreshActivity;

import io.reactivex.functions.Consumer;

@Route(path = "/singdance/video")
public class VideoPlayActivity extends PullRefreshActivity implements AbsMediaPlayer.MediaPreparedListener, AbsMediaPlayer.MediaCompletedListener {

  private Alo7MediaPlayer mediaPlayer;
  private RelativeLayout saveGroup;
  private TextView saveButton;
  private String currentUrl;
  /**
   * Read from the support_download extra, default false. Together with isHttpUrl it decides
   * whether the save row is shown.
   */
  private boolean supportDownload;
  private BroadcastReceiver downloadReceiver;

  /**
   * Filled by route injection, while playback and download use currentUrl, which readIntentExtras
   * reads from the same extra.
   */
  String sourceUrl;

  private boolean isHttpUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    return url.toLowerCase().startsWith("http");
  }

  private void readIntentExtras() {
    currentUrl = getIntent().getStringExtra("sourceUrl");
    supportDownload = getIntent().getBooleanExtra("support_download", false);
  }

  private void registerDownloadReceiver() {
    // This guard keeps a single receiver registered however many downloads are started.
    if (downloadReceiver != null) {
      return;
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    downloadReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Any DOWNLOAD_COMPLETE broadcast shows the success toast; the download id is not
        // compared.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(intent.getAction())) {
          ToastUtil.showSuccess(getString(R.string.saved_picture_success));
        }
      }
    };
    // The three-argument form with a receiver flag exists from Android 13. This branch passes
    // RECEIVER_EXPORTED, and older versions use the two-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
    } else {
      registerReceiver(downloadReceiver, filter);
    }
  }

  private void startDownload(String url) {
    ToastUtil.showInfo(getString(R.string.downloading));
    registerDownloadReceiver();
    Uri uri = Uri.parse(url);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.allowScanningByMediaScanner();
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    String fileName = FileNameUtils.getFileName(url);
    // The file is saved in the public Movies directory under the name FileNameUtils derives from
    // the URL.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fileName);
    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    // If the service is unavailable nothing is enqueued, although the downloading toast has
    // already been shown.
    if (downloadManager != null) {
      downloadManager.enqueue(request);
    }
  }

  private void downloadVideo(String url) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startDownload(url);
    } else {
      RxPermissions rxPermissions = new RxPermissions(this);
      rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
        @Override
        public void accept(Boolean aBoolean) {
          // A denied permission shows an error toast and nothing is downloaded; the second
          // consumer takes request errors without acting on them.
          if (aBoolean) {
            startDownload(url);
          } else {
            ToastUtil.showError(getString(R.string.no_storage_permission));
          }
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
        }
      });
    }
  }

  private void initViews() {
    mediaPlayer = findViewById(com.alvivel.android.commonlib.R.id.video_play_media);
    saveGroup = findViewById(com.alvivel.android.commonlib.R.id.video_save_group);
    saveButton = findViewById(com.alvivel.android.commonlib.R.id.video_save);
    // The save row is visible only when downloads are allowed and the URL starts with http. For
    // example, support_download=true with a local path still hides it.
    saveGroup.setVisibility(supportDownload && isHttpUrl(currentUrl) ? View.VISIBLE : View.GONE);
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        downloadVideo(currentUrl);
      }
    });
  }

  /**
   * Both callbacks are registered in onCreate but have empty bodies.
   */
  @Override
  public void onMediaPrepared(AbsMediaPlayer mediaPlayer) {

  }

  @Override
  public void onMediaCompleted(AbsMediaPlayer mediaPlayer) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection only reads the intent, so it can run before super.onCreate here.
    com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
    super.onCreate(savedInstanceState);

    hideTitleDivider();
    hideActionBar();
    clearWindowBackground();
    setContentView(com.alvivel.android.commonlib.R.layout.activity_video_play);
    readIntentExtras();
    // initViews runs before the blank-URL check, so the views exist even when the activity then
    // finishes.
    initViews();

    // A null, empty or whitespace-only URL such as "  " ends the activity, and the return keeps
    // the player from being set up.
    if (StringUtils.isBlank(currentUrl)) {
      ToastUtil.showError(getString(R.string.video_url_error));
      finish();
      return;
    }

    PlaybackLogger.log(currentUrl, mediaPlayer.playerContainer);
    mediaPlayer.setMediaPreparedListener(this);
    mediaPlayer.setMediaCompletedListener(this);
    mediaPlayer.hideRetryLayout();
    mediaPlayer.setUp(currentUrl, "");
    mediaPlayer.setSeekable(true);
    mediaPlayer.showBottomBar();
    mediaPlayer.start();
  }

  @Override
  protected void onDestroy() {
    // The receiver exists only after a download was started. Calling unregisterReceiver on an
    // unregistered receiver throws IllegalArgumentException, hence the null check.
    if (mediaPlayer != null) {
      mediaPlayer.releaseAllVideos();
    }
    if (downloadReceiver != null) {
      this.unregisterReceiver(downloadReceiver);
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Exceptions from pausing are caught and printed so the pause itself still completes.
    try {
      mediaPlayer.pauseIfPlaying();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onRestart() {
    // onRestart runs only when returning from the stopped state, not on first launch, so this
    // restarts playback after the screen comes back.
    mediaPlayer.start();
    super.onRestart();
  }

}
