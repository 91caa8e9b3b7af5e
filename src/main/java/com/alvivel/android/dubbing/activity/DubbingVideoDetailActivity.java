/*
 * Shows one dubbing source video and lets the user play it and start dubbing it. onCreate reads
 * the extras, builds the lists and loads the video by entityId. Outside the operation UI it also
 * loads a grid of four recommended videos and a horizontal row of other users' works. The `video`
 * field is the current video: loadVideo sets it, and tapping a grid card replaces it. prepareMedia
 * downloads whatever `video` holds into videoResult, parses its subtitles and hands both to
 * playDownloadedMedia. openDubbing later passes videoResult on to the dubbing screen. Controls and
 * seeking are switched back on only in playDownloadedMedia, after a completed download.
 */
package com.alvivel.android.dubbing.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.dubbing.DubbingPlaybackActivity;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.media.DubbingMediaPlayer;
import com.alvivel.android.dubbing.media.MediaPlayerInitializeException;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.util.VideoDownloadResult;
import com.alvivel.android.library.downloader.MultiFileDownloader;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

import app.dubbing.list.GlideVideoGridAdapter;
import app.dubbing.list.RecommendUserAdapter;
import annotation.DubbingPage;
import api.ApiClient;
import app.dubbing.binding.DubbingVideoDetailBinding;
import download.VideoDownloader;
import app.dubbing.DubbingServices;
import storage.DubbingStorage;
import subscriber.ActionSubscriber;
import subtitle.SubtitleParser;
import subtitleparser.Subtitles;
import util.ConfirmDialogHelper;
import common.LoadingTransformer;
import com.alvivel.android.utils.NetworkUtil;
import common.SchedulerProvider;
import common.ToastUtil;
import util.VideoThumbnail;

/**
 * 视频详情
 *
 */
@DubbingPage
@Route(
    path = "/dubbing/item",
    extras = 100
)
public class DubbingVideoDetailActivity extends DubbingPlaybackActivity<DubbingVideoDetailBinding>
    implements ItemClickListener {

  /**
   * entityId, sourceType and sourceId are filled by the injector and again from the intent in
   * onCreate. sourceId is logged as "activity_id" and returned to the caller when the video is not
   * found.
   */
  protected String entityId;
  protected String sourceType;
  protected String sourceId;

  protected Video video;
  /**
   * Set by every download callback, whether or not the download completed, and null before the
   * first callback arrives.
   */
  protected VideoDownloadResult videoResult;
  /**
   * Opened in onCreate and closed only when the subtitles of a completed download parse
   * successfully.
   */
  protected String transactionId;

  protected GlideVideoGridAdapter cardAdapter;
  protected RecommendUserAdapter recommendAdapter;

  /**
   * Does nothing when cardAdapter is null, which is always the case in the operation UI. Otherwise
   * it shows the section and swaps all cards for the new list.
   */
  private void updateCards(List<Video> videos) {
    if (cardAdapter == null) {
      return;
    }
    binding.videoDetailRecommend.setVisibility(View.VISIBLE);
    cardAdapter.getData().clear();
    cardAdapter.notifyDataSetChanged();
    cardAdapter.getData().addAll(videos);
    cardAdapter.notifyDataSetChanged();
  }

  /**
   * Asks for four recommended videos related to videoId. A null or empty answer leaves the current
   * cards and the section's visibility as they were.
   */
  private void loadCards(String videoId, boolean showLoading) {
    ApiClient.getInstance()
        .getRecommendVideos(videoId, 4)
        .compose(LoadingTransformer.create(this, showLoading))
        .subscribe(
            new ActionSubscriber<BaseJsonResponse<List<Video>>>(this, true) {
              @Override
              public void onSuccess(BaseJsonResponse<List<Video>> response) {
                handleResponse(response);
              }

              public void handleResponse(BaseJsonResponse<List<Video>> listBaseJsonResponse) {

                if (listBaseJsonResponse.getData() == null
                    || listBaseJsonResponse.getData().size() <= 0) {
                  return;
                } else {
                  updateCards((listBaseJsonResponse.getData()));
                }
              }
            });
  }

  /**
   * Asks for up to 20 works by other users on this video, shown with the loading indicator.
   */
  private void loadRecommendations(String videoId) {
    DubbingServices.getService()
        .getRecommendUser(videoId, "other_user_works", 20)
        .compose(LoadingTransformer.create(this, true))
        .subscribe(
            new ActionSubscriber<List<Work>>(this) {
              @Override
              public void onSuccess(List<Work> workList) {
                handleRecommendations(workList);
              }

              public void handleRecommendations(List<Work> workList) {
                // Clears before checking the answer, so an empty result hides the row without
                // leaving stale items behind.
                recommendAdapter.clearData();
                recommendAdapter.notifyDataSetChanged();
                if (workList == null || workList.size() <= 0) {
                  binding.recommendUserLayout.setVisibility(View.GONE);
                } else {
                  binding.recommendUserLayout.setVisibility(View.VISIBLE);
                  recommendAdapter.getData().addAll(workList);
                  recommendAdapter.notifyDataSetChanged();
                }
              }
            });
  }

  /**
   * The column count from card_number_one_row is also given to the spacing decoration, so the gaps
   * line up with the columns.
   */
  private void initCardList() {
    GridLayoutManager gridLayoutManager =
        new GridLayoutManager(
            this, getResources().getInteger(R.integer.card_number_one_row), GridLayoutManager.VERTICAL, false);
    binding.recommendContent.setLayoutManager(gridLayoutManager);
    binding.recommendContent.addItemDecoration(
        new GridSpacingDecoration(
            getResources().getInteger(R.integer.card_number_one_row),
            getResources().getDimensionPixelSize(R.dimen.normal_margin_length),
            false,
            0));
    cardAdapter = new GlideVideoGridAdapter(new ArrayList<>());
    cardAdapter.setOnItemClickListener(this);
    binding.recommendContent.setAdapter(cardAdapter);
  }

  private void initViews() {
    // The operation UI gets no grid, so cardAdapter stays null; updateCards and onItemClick check
    // for that.
    if (!isOperationUi()) {
      initCardList();
    }
    initRecommendList();
  }

  private void initRecommendList() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    binding.recommendUserList.setLayoutManager(linearLayoutManager);

    recommendAdapter = new RecommendUserAdapter(new ArrayList<>());
    // The cast selects the OnItemClickListener<Work> form, so a click hands over the Work itself
    // instead of a position.
    recommendAdapter.setOnItemClickListener((com.alvivel.android.library.view.recyclerview.OnItemClickListener<Work>) this::onWorkClick);
    binding.recommendUserList.setAdapter(recommendAdapter);
  }

  private void onWorkClick(View view, RecyclerView.ViewHolder viewHolder, Work work) {
    openWorkDetail(work);
  }

  private void onPlayClick(View view) {
    startPlayback();
  }

  private void onStartDubClick(View view) {
    openDubbing();
  }

  private void onChangeClick(View view) {
    changeVideo();
  }

  protected void logStartDubClick() {
    LogDataMap map = new LogDataMap();
    map.put("activity_id", sourceId);
    LogCollector.event(getPageName() + ".start_dub_click", null, map);
  }

  /**
   * Clearing first lets repeated taps restart the rotation. New cards are fetched for the current
   * video without the loading indicator, and only when a video is loaded.
   */
  private void changeVideo() {
    LogCollector.event(getPageName() + ".change_click", null);
    Animation rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
    binding.changeImage.clearAnimation();
    binding.changeImage.startAnimation(rotate);
    if (video != null) {
      loadCards(video.getId(), false);
    }
  }

  /**
   * Without a network connection it only shows a toast and leaves the player state unchanged.
   */
  private void startPlayback() {
    if (!NetworkUtil.isConnected()) {
      ToastUtil.show(getString(R.string.no_network_tip));
      return;
    }
    player.setState(1);
    prepareMedia();
  }

  @Override
  protected DubbingVideoDetailBinding createViewBinding() {
    return DubbingVideoDetailBinding.inflate(getLayoutInflater());
  }

  protected void prepareMedia() {
    player.pauseIfPlaying();
    // Pausing and turning off seeking happen even when no video is loaded yet.
    player.setSeekable(false); // Reset seekable status to ensure that you won't be able to seek until the download completes.

    if (video == null) {
      return;
    }
    String videoUrl = video.getVideoUrl();
    String voiceTrackUrl = DubbingStorage.getLocalPath(this, videoUrl);
    // If FileDownloader reports this url and local path pair as still downloading, no second
    // download is started. The player is already paused and not seekable.
    if (FileDownloadStatus.isIng(FileDownloader.getImpl().getStatus(videoUrl, voiceTrackUrl))) {
      return;
    }
    // The loading view stays until the callback either starts playback or calls showError.
    player.showLoading();
    VideoDownloader.download(
        video,
        new VideoDownloader.Callback() {
          @Override
          public void onResult(MultiFileDownloader.Status status, VideoDownloadResult result) {
            // Stored even for a failed download, so openDubbing passes on the latest result
            // whatever its status.
            videoResult = result;
            if (status == MultiFileDownloader.Status.COMPLETED) {
              try {
                // Parses on an io thread, delivers on the main thread and is disposed at DESTROY.
                // A parse error, or an exception such as the subtitle file failing to open, still
                // plays the media but without subtitles.
                SubtitleParser.parse(
                    new FileInputStream(new File(videoResult.getSubtitlePath())))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(
                        new Observer<Subtitles>() {
                          public void handleSubtitles(Subtitles subtitles) {
                            playDownloadedMedia(videoResult, subtitles);
                            // Ends the load transaction opened in onCreate, but only on this
                            // success path.
                            LogCollector.transaction(
                                "load_dub_material.end", video.getId(), transactionId);
                          }

                          @Override
                          public void onError(Throwable throwable) {
                            playDownloadedMedia(videoResult, null);
                          }

                          @Override
                          public void onNext(Subtitles subtitles) {
                            handleSubtitles(subtitles);
                          }

                          @Override
                          public void onSubscribe(Disposable disposable) {}

                          @Override
                          public void onComplete() {}
                        });
              } catch (Exception e) {
                e.printStackTrace();
                playDownloadedMedia(videoResult, null);
              }
            } else {
              showError();
            }
          }
        });
  }

  /**
   * Overridable hook naming the activity that openDubbing starts. getWorkDetailClass plays the
   * same role for openWorkDetail.
   */
  protected Class getDubbingClass() {
    return DubbingActivity.class;
  }

  protected void loadVideo(String videoId) {
    ApiClient.getInstance()
        .getVideo(videoId)
        .subscribe(
            new ActionSubscriber<Video>(this) {

              @Override
              public void onApiError(ApiError apiError) {
                // In the operation UI, a not-found error replaces the whole root layout with an
                // empty page and restores the normal status bar and toolbar. It then sets
                // RESULT_OK carrying the sourceId, so the caller learns which entry has no video.
                // Every other error goes to the default handling.
                if ("dubbing.error.not_found.video".equals(apiError.getCode())
                    && isOperationUi()) {
                  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                  resetStatusBar();
                  resetToolbar();
                  DefaultPage defaultPage = new DefaultPage(DubbingVideoDetailActivity.this);
                  defaultPage.setImageResource(R.drawable.img_empty_content);
                  defaultPage.setText(getString(R.string.dubbing_plan_hint));
                  defaultPage.setLayoutParams(
                      new ViewGroup.MarginLayoutParams(
                          ViewGroup.LayoutParams.MATCH_PARENT,
                          ViewGroup.LayoutParams.MATCH_PARENT));
                  defaultPage.setGravity(Gravity.CENTER);
                  binding.rootLayout.removeAllViews();
                  binding.rootLayout.addView(defaultPage);
                  Intent intent = new Intent();
                  intent.putExtra("sourceId", getIntent().getStringExtra("sourceId"));
                  setResult(Activity.RESULT_OK,intent);
                } else {
                  super.onApiError(apiError);
                }
              }

              @Override
              public void onSuccess(Video video) {
                handleVideo(video);
              }

              public void handleVideo(Video response) {
                // Stores the video and shows its info, then either downloads right away or first
                // asks through a confirm dialog. Retry downloads, and cancel shows the error
                // state.
                video = response;
                showVideoInfo();
                if(ConfirmDialogHelper.shouldConfirm()){
                  ConfirmDialogHelper.showConfirmDialog(DubbingVideoDetailActivity.this, this::onRetryClick, this::onCancelClick);
                }else {
                  prepareMedia();
                }
              }

              private void onRetryClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                prepareMedia();
              }

              private void onCancelClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showError();
              }
            });
  }

  protected Class getWorkDetailClass() {
    return DubbingWorkDetailActivity.class;
  }

  @Override
  public void onMediaPrepared(AbsMediaPlayer mp) {
    super.onMediaPrepared(mp);
    // Records play history only when a video is loaded. The id must be a decimal number, because
    // Long.parseLong throws on anything else.
    if (video != null) {
      ApiClient.getInstance()
          .addPlayHistory(
              "DubbingVideo",
              Long.parseLong(video.getId()))
          .subscribeOn(Schedulers.io())
          .subscribe(SchedulerProvider.create());
    }
  }

  protected void openWorkDetail(Work work) {
    // Opens the detail screen of the tapped work, passing its id as "entityId", then logs the
    // click.
    router().withString("entityId", work.getId()).target(getWorkDetailClass()).start();
    LogCollector.event(getPageName() + ".dubImage_click",null);
  }

  @Override
  public void onBackPressed() {
    // When the Jzvd player handles the back press, the activity stays open.
    if(Jzvd.backPress()){
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sourceType = getIntent().getStringExtra("sourceType");
    sourceId = getIntent().getStringExtra("sourceId");
    entityId = getIntent().getStringExtra("entityId");
    // The click listeners are attached before the entityId check below, so they are set even on a
    // screen that is about to close.
    binding.mediaPlayer.startButton.setOnClickListener(this::onPlayClick);

    binding.startDubbingButton.setOnClickListener(this::onStartDubClick);
    binding.recommendButtonLayout.setOnClickListener(this::onChangeClick);

    initViews();
    // player must be assigned before setMediaPreparedListener and loadVideo, because their later
    // callbacks use it.
    player = (DubbingMediaPlayer) findViewById(R.id.media_player);
    setPaused(true);
    adjustPlayerHeight();
    // The transaction begins before the id check, so it is opened even when the screen closes for
    // an empty id.
    transactionId = LogCollector.beginTransaction("load_dub_material.begin", entityId);
    if (StringUtils.isEmpty(entityId)) {
      ToastUtil.show(getString(R.string.invalid_video));
      finish();
      return;
    }
    player.setMediaPreparedListener(this);

    // The operation UI drops the recommendation group and loads only the video; otherwise cards
    // and recommendations are loaded together with it.
    if (isOperationUi()) {
      binding.videoDetailRecommendGroup.removeAllViews();
      loadVideo(entityId);
    } else {
      loadVideo(entityId);
      loadCards(entityId, true);
      loadRecommendations(entityId);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Any exception from pausing is only printed, so onPause always completes.
    try {
      player.pauseIfPlaying();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Returning from the stopped state runs preparation again for the current video, using the
    // same in-progress check as before.
    prepareMedia();
  }

  protected void showVideoInfo() {
    if (video == null) {
      return;
    }
    binding.videoDetailView.setVisibility(View.VISIBLE);
    binding.videoDetailView.setVideo(video);
  }

  protected void playDownloadedMedia(VideoDownloadResult result, Subtitles subtitles) {
    if (video == null) {
      return;
    }
    try {
      // Subtitles may be null here when parsing failed. If initialization throws,
      // showPlayerInitError runs and the controls and seeking stay off.
      player.initMedia(result.getVideoPath(), "", subtitles, new File(result.getVoiceTrackPath()));
      player.setSubtitleEnabled(video.isDisplay());

      binding.videoDetailView.setVideoData(video, new subtitle.SubtitleInfo(subtitles));

      // Reads the videoResult field rather than the parameter; each call in this class passes that
      // same object.
      VideoThumbnail.load(videoResult.getVideoPath(), player.thumbImageView);

      player.showBottomBar();
      player.setControlsEnabled(true);
      player.setSeekable(true);
      // Dubbing is allowed only when the video reports isUp().
      binding.startDubbingButton.setEnabled(video.isUp());
    } catch (MediaPlayerInitializeException e) {
      showPlayerInitError(e);
    }
  }

  protected void openDubbing() {
    // Passes the latest download result as "key_video_download_result", then logs the click with
    // sourceId.
    router().target(getDubbingClass()).withObject("key_video_download_result", videoResult).start();
    logStartDubClick();
  }

  protected void showError() {
    player.setState(8);
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int adapterPosition) {
    // The operation UI has no grid, so there is nothing to look up.
    if (cardAdapter == null) {
      return;
    }
    // The grid has no header rows, so the adapter position indexes the data directly.
    video = (Video) cardAdapter.getData().get(adapterPosition);
    // The dub button stays off until the new video's media is prepared. Info, media, cards and
    // recommendations are then all reloaded for the new id.
    binding.startDubbingButton.setEnabled(false);
    showVideoInfo();

    prepareMedia();

    loadCards(video.getId(), false);
    loadRecommendations(video.getId());
  }
}
