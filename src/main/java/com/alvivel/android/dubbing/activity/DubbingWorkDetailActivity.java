/*
 * Shows one dubbing work: it fetches the work by id, renders the author info, like box,
 * recommended works and bottom buttons, and plays the work in the embedded player. The layout
 * depends on whether the work is blacklisted, unreleased or released. A released work plays from
 * the single file at its share URL. Otherwise, or when that fails, the source video, its tracks,
 * its subtitle and the work's own voice track are downloaded and played as a dubbing preview.
 * initialLoad decides whether finished downloads open the dubbing activity or play in place, and
 * canPlay records which kind of playback was set up last.
 */
package com.alvivel.android.dubbing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.commonlib.report.ReportHelper;
import com.alvivel.android.dubbing.DubbingPlaybackActivity;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.media.MediaPlayerInitializeException;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.util.VideoDownloadResult;
import com.alvivel.android.dubbing.view.EmptyView;
import com.alvivel.android.dubbing.view.WorkAuthorInfoView;
import com.alvivel.android.library.downloader.MultiFileDownloader;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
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
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import app.locale.LanguageHelper;
import app.locale.ShareHelper;

import subscriber.ActionSubscriber;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.log.AppLog;

import util.GenderFormatter;
import common.LifecycleTransformers;
import com.alvivel.android.utils.NetworkUtil;
import dialogs.PlayConfirmDialog;
import common.SchedulerProvider;
import common.ToastUtil;
import util.VideoThumbnailHelper;

import ui.ViewUtils;
import app.dubbing.list.WorkAdapter;
import annotation.DubbingPage;
import app.dubbing.binding.DubbingWorkDetailBinding;
import event.WorkLikedEvent;
import api.ApiClient;
import storage.DownloadPathHelper;
import subtitle.SubtitleParser;
import subtitleparser.Subtitles;

@DubbingPage
@Route(extras = 100, path = "/dubbing/work")
public class DubbingWorkDetailActivity extends DubbingPlaybackActivity implements
    WorkAuthorInfoView.OnLikeCheckChangedListener, ItemClickListener, View.OnClickListener {

  /**
   * Number of recommended works requested from the server for the list under the author info.
   */
  private static final int ITEM_COUNT = 3;
  private static final String WORK_STATUS_RELEASED = "released";
  private static final String WORK_STATUS_UNRELEASED = "unreleased";
  private static final String CONTENT_ID = "content_id";
  private static final String ACTIVITY_ID = "activity_id";
  /**
   * Intent key for a serialized Work; it is read in onCreate and also used to hand a published
   * work to the share activity.
   */
  private static final String KEY_WORK = "key_work";
  private static final String KEY_FROM = "from";
  /**
   * Key under which the download result is passed to the dubbing activity opened by
   * startPlayerActivity.
   */
  private static final String KEY_VIDEO_DOWNLOAD_RESULT = "key_video_download_result";
  @Autowired(name = "entityId")
  protected String workId;
  @Autowired(name = "sourceType")
  protected String sourceType;
  @Autowired(name = "sourceId")
  protected String sourceId;
  protected RecyclerView recommendWorkList;
  protected WorkAuthorInfoView authorInfoView;
  protected CheckBox likeCheckBox;
  protected TextView otherPopularWorkTitle;
  protected List<Work> recommendWorks = new ArrayList<>();
  protected Work work;
  /**
   * When true, a completed asset download opens the dubbing activity instead of playing in this
   * page; it starts true, is cleared after that launch, and the replay paths set it false before
   * downloading.
   */
  protected boolean initialLoad = true;
  /**
   * True after a share-URL video was set up and false after a dubbing preview; playWork only takes
   * the share-URL path again while this is true and the work is released.
   */
  protected boolean canPlay = true;
  protected Button shareButton;
  protected Button startButton;
  protected View bottomBarView;
  /**
   * Created once and then updated in place on each download; it is also the object handed to the
   * dubbing activity.
   */
  protected VideoDownloadResult videoDownloadResult;
  /**
   * Local path of the work's own voice track, the fifth downloaded file, passed to the dubbing
   * player setup.
   */
  protected String extraFilePath;
  /**
   * Set by onActivityResult when a child activity returns RESULT_OK, and reported back in
   * onBackPressed.
   */
  protected boolean resultOk;
  private PopupWindow reportPopup;
  /**
   * Read from the "from" intent extra with default 2; only the value 1 selects a different notice
   * text for unreleased works.
   */
  private int fromSource;

  @Override
  protected DubbingWorkDetailBinding createViewBinding() {
    return DubbingWorkDetailBinding.inflate(getLayoutInflater());
  }

  /**
   * 获取重写布局文件
   */
  protected int getBottomLayoutId() {
    return R.layout.dubbing_work_bottom_btn_container;
  }

  /**
   * 获取重写PlayerActivity的Class
   */
  protected Class getPlayerActivityClass() {
    return DubbingActivity.class;
  }

  /**
   * 获取重写分享Activity
   */
  protected Class getShareActivityClass() {
    return DubbingWorkShareActivity.class;
  }


  /**
   * Must run before anything touches shareButton, startButton or bottomBarView, because the stub
   * is inflated only here. Subclasses swap the layout through getBottomLayoutId, which must
   * contain btn_left and btn_right.
   */
  protected void initBottomButtons() {
    ((DubbingWorkDetailBinding) binding).buttonContainerStub.setLayoutResource(getBottomLayoutId());
    bottomBarView = ((DubbingWorkDetailBinding) binding).buttonContainerStub.inflate();
    shareButton = bottomBarView.findViewById(R.id.btn_left);
    shareButton.setOnClickListener(this);
    startButton = bottomBarView.findViewById(R.id.btn_right);
    startButton.setOnClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The three extras are read straight from the intent, so a missing key leaves the field null
    // whatever it held before.
    workId = getIntent().getStringExtra("entityId");
    sourceType = getIntent().getStringExtra("sourceType");
    sourceId = getIntent().getStringExtra("sourceId");
    hideActionBar();
    ((DubbingWorkDetailBinding) binding).mediaPlayer.replayButton.setOnClickListener(this::onShareClick);
    initBottomButtons();
    // player must be assigned before updateTopRightIcon and loadWork, because both dereference it.
    player = findViewById(R.id.media_player);
    setPaused(true);
    adjustPlayerHeight();

    // A Work passed in the intent takes priority: its id replaces the entityId extra, and the work
    // is still reloaded from the server.
    work = (Work) getIntent().getSerializableExtra(KEY_WORK);
    player.setMediaPreparedListener(this);

    updateTopRightIcon();
    fromSource = getIntent().getIntExtra(KEY_FROM, 2);

    if (work != null) {
      workId = work.getId();
    }
    // Without an id nothing can be loaded, so the page closes after a toast; the return keeps
    // loadWork from running on a finishing activity.
    if (StringUtils.isEmpty(workId)) {
      ToastUtil.show(getString(R.string.invalid_work));
      finish();
      return;
    }

    loadWork(workId);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Exceptions from pausing are only printed, so a failing pause does not stop onPause from
    // completing.
    try {
      player.pausePlayback();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  protected void onRestart() {
    super.onRestart();
    // Returning to the page replays the work through playWork, which needs a network connection.
    playWork();
  }

  /**
   * Wired to the player's replay button in onCreate; it replays through playWork.
   */
  private void onShareClick(View view) {
    playWork();
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    // Switches the page to a recommended work; the start button stays disabled until the new work
    // is rendered and its media prepared.
    work = recommendWorks.get(position);
    workId = work.getId();
    startButton.setEnabled(false);
    loadWork(workId);
    logOtherDubClick(workId);
  }

  @Override
  public void onBackPressed() {
    // The result is set before the early returns below, so a RESULT_OK from a child activity is
    // kept even when this press only closes the popup or is consumed by the player.
    if (resultOk) {
      setResult(RESULT_OK);
    }
    if (reportPopup != null && reportPopup.isShowing()) {
      reportPopup.dismiss();
      return;
    }
    if (Jzvd.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  public void loadWork(String workId) {
    // On success, both work and workId are replaced by the server's copy, and checkNetworkAndPlay
    // renders the page and starts playback; failures are left to ActionSubscriber.
    ApiClient.getInstance().getWork(workId)
        .compose(LifecycleTransformers.bind(this, true))
        .subscribe(new ActionSubscriber<Work>(this) {
          @Override
          public void onSuccess(Work work) {
            DubbingWorkDetailActivity.this.work = work;
            DubbingWorkDetailActivity.this.workId = work.getId();
            updateTopRightIcon();
            checkNetworkAndPlay();
          }
        });
  }

  public void loadRecommendWorks(String workId) {
    ApiClient.getInstance().getRecommendWorks(workId, ITEM_COUNT)
        .compose(LifecycleTransformers.bind(this, false))
        .subscribe(new ActionSubscriber<BaseJsonResponse<List<Work>>>(this, true) {
          @Override
          public void onSuccess(BaseJsonResponse<List<Work>> response) {
            // An empty or missing list leaves the previous recommendations in place and keeps the
            // title hidden. Clearing and notifying first, then adding and notifying again, redraws
            // the adapter with only the new items.
            if (response.getData() != null && response.getData().size() > 0) {
              recommendWorks.clear();
              recommendWorkList.getAdapter().notifyDataSetChanged();
              recommendWorks.addAll(response.getData());
              recommendWorkList.getAdapter().notifyDataSetChanged();
              otherPopularWorkTitle.setVisibility(View.VISIBLE);
            }
          }
        });
  }

  protected void checkNetworkAndPlay() {
    // Nothing is rendered or played until a work has loaded.
    if (work == null) {
      return;
    }
    renderWorkDetail();
    // When confirmation is required, both play paths wait for the dialog; declining it puts the
    // player into its error state instead of playing.
    if (PlayConfirmDialog.isConfirmRequired()) {
      PlayConfirmDialog.show(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              if (WORK_STATUS_RELEASED.equals(work.getStatus())) {
                downloadAndPlayWork();
              } else {
                initialLoad = false;
                loadVideoAssets();
              }
            }
          },
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              showPlayerErrorState();
            }
          });
    } else {
      // Released works play from their share URL. Any other status goes straight to the asset
      // download, with initialLoad cleared so the preview plays in this page rather than opening
      // the dubbing activity.
      if (WORK_STATUS_RELEASED.equals(work.getStatus())) {
        downloadAndPlayWork();
      } else {
        initialLoad = false;
        loadVideoAssets();
      }
    }
  }

  protected void renderWorkDetail() {
    ScrollView normalContent = ((DubbingWorkDetailBinding) binding).normalContent;
    FrameLayout emptyContent = ((DubbingWorkDetailBinding) binding).emptyBlockedContent;
    // Both containers are emptied first because this runs again for every loaded work, including
    // recommended works picked from the list.
    normalContent.removeAllViews();
    emptyContent.removeAllViews();
    player.titleTextView.setText(work.getTitle());
    // Blacklisted works show only the blocked layout with the author info; the bottom bar is
    // hidden and the method returns before the button setup below.
    if (work.isInBlacklist()) {
      normalContent.setVisibility(View.GONE);
      emptyContent.setVisibility(View.VISIBLE);
      bottomBarView.setVisibility(View.GONE);
      View view = getLayoutInflater()
          .inflate(R.layout.dubbing_work_blocked_layout, emptyContent, false);
      authorInfoView = view.findViewById(R.id.author_info);
      likeCheckBox = authorInfoView.findViewById(R.id.like_button);
      authorInfoView.setBlockedMode();
      emptyContent.addView(view);
      if (authorInfoView != null) {
        authorInfoView.setOnLikeCheckChangedListener(this);
        authorInfoView.bindWork(work);
      }
      return;
    } else {
      bottomBarView.setVisibility(View.VISIBLE);
      // Stays disabled until playback is prepared; playDownloadedVideo and preparePlayer re-enable
      // it only when the work's video reports isUp.
      startButton.setEnabled(false);
      if (WORK_STATUS_UNRELEASED.equals(work.getStatus())) {
        EmptyView emptyView = new EmptyView(this);
        // fromSource 1 picks dubbing_work_come_out and any other value picks work_out_notice; for
        // example, the default 2 shows work_out_notice.
        int res = (fromSource == 1) ? R.string.dubbing_work_come_out
            : R.string.work_out_notice;
        emptyView.setEmpty(R.drawable.pic_workout, getString(res));
        emptyContent.addView(emptyView);
        shareButton.setVisibility(View.GONE);
        normalContent.setVisibility(View.GONE);
        emptyContent.setVisibility(View.VISIBLE);
      } else {
        View view = getLayoutInflater().inflate(R.layout.dubbing_work_detail_content, normalContent,
            false);
        normalContent.addView(view);
        View otherWorksParentView = view.findViewById(R.id.ll_others_works);
        // In the operation UI the other-works block is made invisible but still takes its space,
        // and no recommendation list is set up or loaded.
        otherWorksParentView.setVisibility(isOperationUi() ?
            View.INVISIBLE :
            View.VISIBLE);
        authorInfoView = view.findViewById(R.id.author_info);
        likeCheckBox = authorInfoView.findViewById(R.id.like_button);
        authorInfoView.setNormalMode();

        // An already liked work cannot be tapped again, so the like box cannot be unliked from
        // this page.
        likeCheckBox.setChecked(work.getHasLiked());
        likeCheckBox.setClickable(!work.getHasLiked());

        otherPopularWorkTitle = view.findViewById(R.id.other_popular_work_title);
        otherPopularWorkTitle.setVisibility(View.INVISIBLE);
        if (!isOperationUi()) {
          recommendWorkList = view.findViewById(R.id.recommend_work_list);
          BaseRecyclerAdapter worksAdapter = new WorkAdapter(recommendWorks, false);
          worksAdapter.setOnItemClickListener(this);
          recommendWorkList.setLayoutManager(new LinearLayoutManager(this));
          recommendWorkList.setNestedScrollingEnabled(false);
          recommendWorkList.setAdapter(worksAdapter);

          normalContent.setVisibility(View.VISIBLE);
          emptyContent.setVisibility(View.GONE);
          // Recommendations are requested only when the community feature is on; the title stays
          // invisible until they arrive.
          if (LanguageHelper.Companion.isCommunityEnabled()) {
            loadRecommendWorks(workId);
          }
        }

      }
    }

    shareButton.setVisibility(View.VISIBLE);
    shareButton.setEnabled(true);
    // onClick checks the same status to choose between publishing and starting a dub, so these
    // labels match what each button does.
    if (WORK_STATUS_UNRELEASED.equals(work.getStatus())) {
      shareButton.setVisibility(View.GONE);
      startButton.setText(R.string.publish_dubbing_work);
    } else {
      shareButton.setText(R.string.share_dubbing_work);
      startButton.setText(R.string.start_dubbing);
    }

    // Share is hidden whenever the community feature is off, regardless of the work's status.
    if (!LanguageHelper.Companion.isCommunityEnabled()) {
      shareButton.setVisibility(View.GONE);
    }

    if (authorInfoView != null) {
      authorInfoView.setOnLikeCheckChangedListener(this);
      authorInfoView.bindWork(work);
    }
  }

  protected void loadVideoAssets() {
    // Needs both a work and its source video; without them the first load shows a toast and later
    // loads show the error state.
    if (work != null && work.getVideo() != null) {
      if (initialLoad) {
        showLoading("");
      } else {
        if (player.state != 1) {
          resetPlayer();
        }
      }
      Video video = work.getVideo();
      // If the video file is already being downloaded, the method returns without starting a
      // second download.
      if (FileDownloadStatus.isIng(FileDownloader.getImpl()
          .getStatus(video.getVideoUrl(), DownloadPathHelper.getFilePath(this, video.getVideoUrl())))) {
        return;
      }
      // Order matters: the results are read back by position, 0 video, 1 voice track, 2 background
      // track, 3 subtitle, 4 the work's own voice track.
      List<String> urls = new ArrayList<>();
      urls.add(video.getVideoUrl());
      urls.add(video.getVoiceTrackUrl());
      urls.add(video.getBackgroundTrackUrl());
      urls.add(video.getSubtitleUrl());
      urls.add(work.getVoiceTrackUrl());

      MultiFileDownloader.download(urls, new MultiFileDownloader.Callback() {
        @Override
        public void onResult(MultiFileDownloader.Status status, List<String> successfulFiles) {
          refresh();
          // Success needs every file; for example, four of five completed falls to the branches
          // below, which show a toast on the first load or the player error state afterwards.
          if (status == MultiFileDownloader.Status.COMPLETED && urls.size() == successfulFiles.size()) {
            if (videoDownloadResult == null) {
              videoDownloadResult = new VideoDownloadResult();
            }
            videoDownloadResult.setVideo(video);
            videoDownloadResult.setVideoPath(successfulFiles.get(0));
            videoDownloadResult.setVoiceTrackPath(successfulFiles.get(1));
            videoDownloadResult.setBackgroundTrackPath(successfulFiles.get(2));
            videoDownloadResult.setSubtitlePath(successfulFiles.get(3));
            extraFilePath = successfulFiles.get(4);
            // The first load hands the files to the dubbing activity and stops; later loads parse
            // the subtitle and prepare the in-page player.
            if (initialLoad) {
              startPlayerActivity(videoDownloadResult);
              initialLoad = false;
              return;
            }
            try {
              // Parsing runs on the io scheduler, delivers on the main thread and is disposed on
              // DESTROY; a parse error still prepares the player, without subtitles.
              SubtitleParser.parse(new FileInputStream(new File(videoDownloadResult.getSubtitlePath())))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .compose(bindUntilEvent(ActivityEvent.DESTROY))
                  .subscribe(
                      new Observer<Subtitles>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Subtitles subtitles) {
                          preparePlayer(videoDownloadResult, subtitles);
                        }

                        @Override
                        public void onError(Throwable e) {
                          preparePlayer(videoDownloadResult, null);
                        }

                        @Override
                        public void onComplete() {

                        }
                      });
            } catch (Exception e) {
              // Opening the subtitle file can throw before the stream starts, for example when the
              // file is missing; the player is then prepared without subtitles.
              e.printStackTrace();
              preparePlayer(videoDownloadResult, null);
            }
          } else if (initialLoad) {
            ToastUtil.show(getString(R.string.dubbing_video_download_error));
          } else {
            showPlayerErrorState();
          }
        }
      });
    } else {
      if (initialLoad) {
        ToastUtil.show(getString(R.string.unable_to_get_dubbing_video));
      } else {
        showPlayerErrorState();
      }
    }
  }


  /**
   * Plays a released work from the single file at its share URL, and falls back to the full asset
   * download when the URL is empty or the download fails.
   */
  protected void downloadAndPlayWork() {
    if (work == null) {
      showPlayerErrorState();
      return;
    }
    String url = work.getShareUrl();
    if (StringUtils.isEmpty(url)) {
      initialLoad = false;
      loadVideoAssets();
      return;
    }
    // Same guard as in loadVideoAssets: a download already running for this URL is not started
    // again.
    if (FileDownloadStatus
        .isIng(FileDownloader.getImpl().getStatus(url, DownloadPathHelper.getFilePath(this, url)))) {
      return;
    }
    resetPlayer();
    MultiFileDownloader
        .download(Collections.singletonList(url), new MultiFileDownloader.Callback() {
          @Override
          public void onResult(MultiFileDownloader.Status status, List<String> successfulFiles) {
            if (status == MultiFileDownloader.Status.COMPLETED && successfulFiles.size() > 0) {
              String url = successfulFiles.get(0);
              playDownloadedVideo(url);
            } else {
              initialLoad = false;
              loadVideoAssets();
            }
          }
        });
  }

  protected void logShareClick() {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put(CONTENT_ID, workId);
    // The logged activity id is the sourceId extra read from the intent at click time.
    String activityId = getIntent().getStringExtra("sourceId");
    logDataMap.put(ACTIVITY_ID, activityId);
    LogCollector.event(getPageName() + ".share_dub_button_click", null, logDataMap);
  }

  protected void logStartDubClick(String contentId, String activityId) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put(CONTENT_ID, contentId);
    logDataMap.put(ACTIVITY_ID, activityId);
    LogCollector.event(getPageName() + ".start_dub_click", null, logDataMap);
  }

  private void logOtherDubClick(String workId) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put(CONTENT_ID, workId);
    LogCollector.event(getPageName() + ".other_dub_click", null, logDataMap);
  }

  private void logButtonClick(String action, String workId) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put(CONTENT_ID, workId);
    LogCollector.event(getPageName() + action, null, logDataMap);
  }

  @Override
  public void onLikeChanged(CheckBox checkBox, boolean changed) {
    // The box is locked at once, so a second tap cannot send another like while the request is
    // pending.
    likeCheckBox.setClickable(false);
    // The count is raised before the request: 4 likes shows 5 at once, and a failed request
    // restores 4 and unlocks the box. An uncheck, or a tap on a work already liked, only re-checks
    // the box.
    if (changed && !work.getHasLiked()) {
      logButtonClick(".like", work.getId());
      work.setLikeCount(work.getLikeCount() + 1);
      work.setHasLiked(true);
      likeCheckBox.setText(String.valueOf(this.work.getLikeCountText()));
      ApiClient.getInstance().likeWork(work.getId())
          .compose(LifecycleTransformers.bind(this, false))
          .subscribe(new ActionSubscriber<BaseJsonResponse>(this) {
            @Override
            public void onSuccess(BaseJsonResponse response) {
              // Because the WorkLikedEvent is sticky, other screens receive the new like state
              // even if they register later.
              EventBus.getDefault().postSticky(new WorkLikedEvent(work));
            }

            @Override
            public void onFailure(ApiError apiError) {
              likeCheckBox.setClickable(true);
              likeCheckBox.setChecked(false);
              int likeCount = work.getLikeCount() - 1;
              // Clamped at zero, so a failure after a count of 0 shows 0 rather than -1.
              if (likeCount <= 0) {
                likeCount = 0;
              }
              work.setLikeCount(likeCount);
              work.setHasLiked(false);
              likeCheckBox.setText(String.valueOf(work.getLikeCountText()));
            }
          });
    } else {
      likeCheckBox.setChecked(true);
    }
  }

  /**
   * On success the published work goes to the share activity and this page closes; a failure only
   * shows a toast.
   */
  private void publishWork(final String workId) {
    ApiClient.getInstance().publishWork(workId)
        .compose(LifecycleTransformers.bindWithDialog(this, true, false))
        .subscribe(new ActionSubscriber<Work>(this) {
          @Override
          public void onSuccess(Work work) {
            EventBus.getDefault().postSticky(new WorkLikedEvent(work));
            getActivityJumper()
                .to(getShareActivityClass())
                .add(KEY_WORK, work)
                .jump();
            finish();
          }

          @Override
          public void onFailure(ApiError apiError) {
            ToastUtil.show(getString(R.string.dubbing_work_publish_failed));
          }
        });
  }

  /**
   * Replays only while connected; released works return to the share-URL video while canPlay is
   * true, and otherwise the asset preview plays in place.
   */
  private void playWork() {
    if (NetworkUtil.isConnected()) {
      resetPlayer();
      String status = work == null ? null : work.getStatus();
      if (canPlay && WORK_STATUS_RELEASED.equals(status)) {
        downloadAndPlayWork();
      } else {
        initialLoad = false;
        loadVideoAssets();
      }
    } else {
      ToastUtil.show(getString(R.string.no_network_tip));
    }
  }

  protected void shareWork() {
    ShareHelper.shareWork(this,
        work.getId(), work.getVideoTitle(), work.getCoverUrl(),
        getIntent().getStringExtra("sourceId"));
  }

  private void updateTopRightIcon() {
    // The report menu icon is added only for works owned by another user; the current user's own
    // works leave the icon unchanged.
    if (work == null || GenderFormatter.getCurrentUserUuid().equals(work.getUuid())) {
      return;
    }

    player.setTopRightIcon(R.drawable.ic_top_more);
    player.setTopRightIconClickListener(this);
  }


  private void showReportMenu() {
    if (reportPopup == null) {
      View contentView =
          LayoutInflater.from(this).inflate(R.layout.menu_title_bar, null);
      // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both sides; the popup is built once and
      // reused, and setOutsideTouchable lets a touch outside close it.
      reportPopup = new PopupWindow(contentView, -2, -2, false);
      TextView viewById = contentView.findViewById(R.id.tv_report);
      viewById.setText(getString(R.string.report_works));
      viewById.setOnClickListener(v -> onReportClick(v));
      reportPopup.setOutsideTouchable(true);
    }
    AppLog.debug("LOG", "" + reportPopup.isShowing());
    // The popup is shown only when hidden, so an open popup is not shown twice; the click is
    // logged either way.
    if (!reportPopup.isShowing()) {
      reportPopup.showAsDropDown(player.topRightIconView, 0, 0, Gravity.BOTTOM);
    }
    LogCollector.event(getPageName() + ".enter_show_report_click", null);

  }

  private void onReportClick(View v) {
    reportPopup.dismiss();
    new ReportHelper().showReportDialog(this, workId, "DubbingWork");
    LogCollector.event(getPageName() + ".show_report_button_click", null);
  }

  /**
   * Both play paths call this before loading new media; each re-enables seeking once its setup is
   * done.
   */
  protected void resetPlayer() {
    player.pausePlayback();
    player.setSeekable(false);
    player.resetProgress();
    player.startButton.setVisibility(View.INVISIBLE);
  }

  protected void showPlayerErrorState() {
    player.setState(8);
  }

  /**
   * Plain playback of the share-URL file: subtitles and both extra tracks are off, and canPlay
   * becomes true so playWork may come back here.
   */
  protected void playDownloadedVideo(String url) {
    if (StringUtils.isEmpty(url)) {
      return;
    }
    canPlay = true;
    player.setUp(url, work.getTitle());
    player.showBottomBar();
    player.setSubtitleEnabled(false);
    VideoThumbnailHelper.load(url, player.thumbImageView);
    player.setBackgroundTrackEnabled(false);
    player.setVoiceTrackEnabled(false);
    player.setSeekable(true);
    startButton.setEnabled(work.getVideo() != null && work.getVideo().isUp());
  }

  protected void preparePlayer(VideoDownloadResult videoDownloadResult, Subtitles subtitleItems) {
    if (videoDownloadResult == null) {
      return;
    }
    // canPlay false sends the next playWork through the asset preview again.
    canPlay = false;
    try {
      // The dubbing setup takes the parsed subtitles, which may be null, the background track and
      // the work's voice track from extraFilePath; a setup failure goes to showPlayerInitError.
      player.setUpDubbing(videoDownloadResult.getVideoPath(),
          work != null ? work.getTitle() : "",
          subtitleItems,
          null,
          new File(videoDownloadResult.getBackgroundTrackPath()),
          new File(extraFilePath));
      player.setSubtitleEnabled(videoDownloadResult.getVideo() != null
          && videoDownloadResult.getVideo().isDisplay());
      VideoThumbnailHelper.load(videoDownloadResult.getVideoPath(), player.thumbImageView);

      player.showBottomBar();
      player.setBackgroundTrackEnabled(true);
      player.setVoiceTrackEnabled(true);
      player.setSeekable(true);
      startButton.setEnabled(work.getVideo() != null && work.getVideo().isUp());

    } catch (MediaPlayerInitializeException e) {
      showPlayerInitError(e);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      resultOk = true;
    }
  }

  /**
   * The result comes back through onActivityResult with requestCode 4, where a RESULT_OK is
   * recorded in resultOk.
   */
  public void startPlayerActivity(VideoDownloadResult videoDownloadResult) {
    getActivityJumper()
        .to(getPlayerActivityClass())
        .add(KEY_VIDEO_DOWNLOAD_RESULT, videoDownloadResult)
        .requestCode(4)
        .jump();
  }

  @Override
  public void onMediaPrepared(AbsMediaPlayer mediaPlayer) {
    super.onMediaPrepared(mediaPlayer);
    if (work != null) {
      logButtonClick(".video_click", work.getId());
      ApiClient.getInstance().addViewCount("DubbingWork", Long.valueOf(work.getId()))
          .subscribeOn(Schedulers.io())
          .subscribe(SchedulerProvider.emptyObserver());
    }
  }

  @Override
  public void onClick(View v) {
    ViewUtils.preventRepeatedClick(v, 1000);
    int i = v.getId();
    if (i == R.id.top_right_icon) {
      showReportMenu();
    } else if (i == R.id.btn_left) {
      // Share does nothing for an unreleased work, whose share button is already hidden.
      if (WORK_STATUS_UNRELEASED.equals(work.getStatus())) {
        return;
      }
      // 记录日志
      logShareClick();
      shareWork();
    } else if (i == R.id.btn_right) {
      // The right button publishes an unreleased work. Otherwise it sets initialLoad so the
      // finished download opens the dubbing activity, then logs the click.
      if (WORK_STATUS_UNRELEASED.equals(work.getStatus())) {
        publishWork(work.getId());
      } else {
        initialLoad = true;
        loadVideoAssets();
        logStartDubClick(workId, getIntent().getStringExtra("sourceId"));
      }
    }
  }
}
