/*
 * Previews a finished dubbing, playing the downloaded video with its subtitles, its background
 * track and the user's combined audio, and lets the user save it as a draft or publish it. Both
 * buttons set publishStatus and start the same chain. requestUploadUrl gets an upload URL,
 * uploadVideo sends the audio file to it, and submitWork saves the work with the returned key.
 * handleSubmitResponse then shows a toast or opens the share screen, and finishes with RESULT_OK.
 * The uploaded flag and uploadedKey let a retry after a failed save skip the upload. A failure at
 * any step hides loading, shows an error and re-enables both buttons.
 */
package com.alvivel.android.dubbing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;

import com.alvivel.android.dubbing.DubbingPlaybackActivity;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.media.DubbingMediaPlayer;
import com.alvivel.android.dubbing.media.MediaPlayerInitializeException;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.util.VideoDownloadResult;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.model.UploadUrlModel;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import api.ApiClient;

import app.dubbing.binding.DubbingWorkPreviewBinding;

import event.DubbingChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.UUID;

import subscriber.ActionSubscriber;
import callback.RequestCallback;

import text.StringUtils;

import upload.FileUploader;

import common.LoadingTransformer;
import common.ToastUtil;
import util.VideoThumbnail;

import ui.ViewUtils;

public class DubbingWorkPreviewActivity extends DubbingPlaybackActivity {

  /**
   * Random id shared by a click event and its matching success event, so the two log entries can
   * be joined.
   */
  private String clickId;
  protected String audioPath;
  protected VideoDownloadResult videoDownloadResult;
  /**
   * Status sent to saveWork: "unreleased" saves a draft and "released" publishes. It also selects
   * the event names, toasts and error messages.
   */
  protected String publishStatus = "unreleased";
  protected String uploadedKey;
  /**
   * True once the audio file is uploaded; uploadedKey then holds the key returned with the upload
   * URL.
   */
  protected volatile boolean uploaded = false;
  protected String sourceId;
  protected String sourceType;

  @Override
  public LogDataMap getBeginLogData() {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("activity_id", getIntent().getStringExtra("sourceId"));
    return logDataMap;
  }

  private void publish(View button) {
    // Blocks a second tap for 1000 ms, and disabling both buttons stops the other button from
    // starting a parallel chain.
    ViewUtils.preventRepeatedClick(button, 1000);
    setButtonsEnabled(false);
    publishStatus = "released";
    requestUploadUrl();

    clickId = generateClickId();
    logClickEvent(".publish_voice");
  }

  private void save(View button) {
    ViewUtils.preventRepeatedClick(button, 1000);
    setButtonsEnabled(false);
    publishStatus = "unreleased";
    requestUploadUrl();

    clickId = generateClickId();
    logClickEvent(".save_voice");
  }

  private void logSuccessEvent(Work work) {
    LogDataMap data = new LogDataMap();
    data.put("click_id", clickId);
    if (work != null) {
      data.put("content_id", work.getId());
    }

    // The success event name follows publishStatus, so it matches the click event logged by save
    // or publish.
    String eventName = "unreleased".equals(publishStatus) ? ".save_voice" : ".publish_voice";
    LogCollector.event("click", getPageName() + eventName + ".success", data);
  }

  public static String generateClickId() {
    // A UUID without dashes is 32 hex characters; the substring from 32 - 16 = 16 to 32 keeps its
    // last 16.
    String source = UUID.randomUUID().toString().replace("-", "");
    return source.substring(source.length() - 16, source.length());
  }

  private void onPublishButtonClick(View button) {
    publish(button);
  }

  private void onSaveButtonClick(View button) {
    save(button);
  }

  private void uploadVideo(final UploadUrlModel model) {
    // Uploads the combined audio file at audioPath, with the content type given by the upload-URL
    // response.
    FileUploader.upload(model.getUploadUrl(), audioPath, model.getContentType())
        .compose(LoadingTransformer.completable(this, false))
        .subscribe(
            new RequestCallback(this) {
              @Override
              public void onFailure(ApiError apiError) {
                // Clearing the flag and key makes the next attempt fetch a new upload URL and
                // upload again.
                uploaded = false;
                uploadedKey = null;
                hideLoading();
                ToastUtil.showError(getString(R.string.dubbing_work_upload_failed));
                setButtonsEnabled(true);
              }

              @Override
              public void onSuccess() {
                uploaded = true;
                // The key identifies the uploaded audio when submitWork saves the work.
                uploadedKey = model.getKey();
                submitWork();
              }
            });
  }

  public void handleSubmitResponse(BaseJsonResponse<Work> response) {
    // A draft only shows a toast. A publish opens the share screen with a flag that makes it show
    // the published toast when it closes.
    if ("unreleased".equals(publishStatus)) {
      ToastUtil.showSuccess(getString(R.string.dubbing_work_save_success));
    } else {
      getActivityJumper().to(getShareActivityClass())
          .putSerializable("key_work", (Serializable) response.getData())
          .putBoolean("key_should_show_work_published_toast", true)
          .jump();
    }
    // Both paths close this screen with RESULT_OK.
    setResult(RESULT_OK);
    finish();
  }

  protected void logClickEvent(String eventName) {
    LogDataMap data = new LogDataMap();
    data.put("click_id", clickId);
    // Only publish clicks carry the activity id.
    if (".publish_voice".equals(eventName)) {
      data.put("activity_id", getIntent().getStringExtra("sourceId"));
    }
    LogCollector.event("click", getPageName() + eventName, data);
  }

  @Override
  protected DubbingWorkPreviewBinding createViewBinding2() {
    return DubbingWorkPreviewBinding.inflate(getLayoutInflater());
  }

  public Integer getTotalScore() {
    // Returns null, so saveWork is sent no score unless a subclass overrides this.
    return null;
  }

  protected Class getShareActivityClass() {
    return DubbingWorkShareActivity.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sourceId = getIntent().getStringExtra("sourceId");
    sourceType = getIntent().getStringExtra("sourceType");
    hideActionBar();
    ((DubbingWorkPreviewBinding) binding).previewPublish.setOnClickListener(this::onPublishButtonClick);
    ((DubbingWorkPreviewBinding) binding).previewSave.setOnClickListener(this::onSaveButtonClick);
    player = (DubbingMediaPlayer) findViewById(R.id.media_player);
    // Starts paused; playback begins once playPreview sets autoplay.
    setPaused(true);
    adjustPlayerHeight();
    audioPath = getIntent().getStringExtra("key_combined_audio_path");
    videoDownloadResult =
            (VideoDownloadResult) getIntent().getSerializableExtra("key_video_download_result");
    // The preview cannot play without the audio path and the video, so the screen reports an
    // invalid work and closes.
    if (StringUtils.isEmpty(audioPath)
            || videoDownloadResult == null
            || videoDownloadResult.getVideo() == null) {
      ToastUtil.showError(getString(R.string.invalid_work));
      finish();
      return;
    }

      showWorkOutNotice(((DubbingWorkPreviewBinding) binding).mediaContent, videoDownloadResult.getVideo());
  }

  protected void playPreview() {
    try {
      // The video, title, subtitles, background track and the user's audio go to the player; the
      // fourth source is left null.
      player.setUpMedia(videoDownloadResult.getVideoPath(),
              videoDownloadResult.getVideo().getTitle(),
              videoDownloadResult.getSubtitlePath(),
              null,
              videoDownloadResult.getBackgroundTrackPath(),
              audioPath);
      VideoThumbnail.load(videoDownloadResult.getVideoPath(), player.coverImageView);

      player.preparePlayer();
      player.setDisplay(videoDownloadResult.getVideo().isDisplay());

      player.setAutoPlay(true);
      player.setLooping(true);
    } catch (MediaPlayerInitializeException t) {
      showPlayerInitError(t);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      player.pausePlayback();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    // When the player library consumes the back press, the screen stays open.
    if (Jzvd.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The player is set up again on every start, which pairs with the pause in onPause.
    playPreview();
  }

  protected void submitWork() {
    // sourceType and sourceId are sent only in operation mode; otherwise both are null.
    ApiClient.getInstance()
        .saveWork(
            videoDownloadResult.getVideo().getId(),
            publishStatus,
            uploadedKey,
            "voice",
                this.isOperationMode() ? sourceType : null,
            this.isOperationMode() ? sourceId : null,
            getTotalScore())
        .compose(LoadingTransformer.observable(this, false))
        .subscribe(
            new ActionSubscriber<BaseJsonResponse<Work>>(this) {
              @Override
              public void onFailure(ApiError apiError) {
                hideLoading();
                int messageResId =
                    "unreleased".equals(publishStatus)
                        ? R.string.dubbing_work_save_failed
                        : R.string.dubbing_work_publish_failed;
                ToastUtil.showError(getString(messageResId));
                setButtonsEnabled(true);
              }

              @Override
              public void onSuccess(BaseJsonResponse<Work> response) {
                handleResponse(response);
              }

              public void handleResponse(BaseJsonResponse<Work> response) {
                hideLoading();
                logSuccessEvent(response.getData());
                // Tells other screens that works for this source changed, before the response is
                // handled and this screen finishes.
                EventBus.getDefault().post(new DubbingChangeEvent(sourceId, sourceType));
                handleSubmitResponse(response);
              }
            });
  }

  protected void requestUploadUrl() {
    // Loading is shown before the branch, so it covers both the upload path and the direct save;
    // each failure path hides it.
    showLoading(getString(R.string.video_is_composing));
    if (!uploaded) {
      ApiClient.getInstance()
          .getUploadUrl()
          .compose(LoadingTransformer.observable(this, false))
          .subscribe(
              new ActionSubscriber<UploadUrlModel>(this) {
                @Override
                public void onFailure(ApiError apiError) {
                  hideLoading();
                  ToastUtil.showError(getString(R.string.dubbing_work_upload_failed));
                  setButtonsEnabled(true);
                }

                @Override
                public void onSuccess(UploadUrlModel model) {
                  handleUploadUrl(model);
                }

                public void handleUploadUrl(UploadUrlModel model) {
                  // A null model is handled like a failed request.
                  if (model == null) {
                    hideLoading();
                    ToastUtil.showError(getString(R.string.dubbing_work_upload_failed));
                    setButtonsEnabled(true);
                    return;
                  }
                  uploadVideo(model);
                }
              });
    } else {
      // Already uploaded: skip straight to saving with the stored key.
      submitWork();
    }
  }

  protected void setButtonsEnabled(boolean enabled) {
    ((DubbingWorkPreviewBinding) binding).previewPublish.setEnabled(enabled);
    ((DubbingWorkPreviewBinding) binding).previewSave.setEnabled(enabled);
  }

  public void showWorkOutNotice(LinearLayout parent, Video video) {
      ((DubbingWorkPreviewBinding) binding).emptyView.setEmpty(
              R.drawable.pic_workout, getString(R.string.work_out_notice));
      // Operation mode means the intent carried a non-empty sourceId; the save button is then
      // hidden, so only publishing is offered.
      boolean operationMode = !TextUtils.isEmpty(getIntent().getStringExtra("sourceId"));
      ((DubbingWorkPreviewBinding) binding).previewSave.setVisibility(operationMode ? View.INVISIBLE : View.VISIBLE);
  }
}
