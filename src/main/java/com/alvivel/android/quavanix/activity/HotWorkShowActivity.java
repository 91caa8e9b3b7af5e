/*
 * Shows one work passed in through the intent and lets the viewer play, like, share, report or
 * re-record it. onCreate reads the work from the "WORK_SHOW_UNIT" extra, fills the top view from
 * that copy, then fetches the work again by id and swaps in the server's copy. The video address
 * is not requested until the first play tap. On mobile data that request waits for a confirmation
 * dialog, and showVideo keeps the address it receives so later taps replay without a new request.
 * The workUnit field is the shared state that liking, sharing, reporting and the record button all
 * read.
 */
package com.alvivel.android.quavanix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.alvivel.android.quavanix.model.WorkUri;
import com.alvivel.android.quavanix.share.QuavaNixShare;
import com.alvivel.android.quavanix.view.QuavaNixEntryTopView;
import com.alvivel.android.quavanix.view.QuavaNixVideoPlayView;
import com.alvivel.android.commonlib.report.ReportHelper;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.logcollector.LogCollector;

import api.service.QuavaNixManager;
import quavanix.binding.HotWorkShowBinding;
import model.DataHolder;
import subscriber.ActionSubscriber;
import tracking.ShareTracker;

import util.GenderFormatter;
import common.LoadingTransformer;
import com.alvivel.android.utils.NetworkUtil;
import common.ToastUtil;

public class HotWorkShowActivity extends BaseWorkActivity
    implements QuavaNixEntryTopView.EntryTopListener, QuavaNixShare.ShareListener,
    QuavaNixVideoPlayView.OnVideoStartPlayClickListener {
  private QuavaNixEntryTopView entryTopView;
  /**
   * True for the "WORK_LIST" entry and for any entry other than "RANKING_LIST" (see setupTitle).
   * It gates share tracking in shareListener.
   */
  private boolean fromList;
  private WorkUnit workUnit;
  /**
   * Null until showVideo runs. onStartPlayClick uses it to tell a first play, which needs a
   * request, from a replay.
   */
  private WorkUri videoUri;

  private void loadWorkUnit(String id) {
    QuavaNixManager.getInstance()
        .getQuavaNixEntry(id)
        .compose(LoadingTransformer.create(this, true))
        .subscribe(
            new ActionSubscriber<WorkUnit>(this) {

              @Override
              public void onApiError(ApiError error) {
                // A work the server reports as "invalid_work" is shown as invalid in the top view
                // instead of going through the subscriber's generic error handling.
                if ("invalid_work".equals(error.getCode())) {
                  entryTopView.setInvalidWork(true);
                  return;
                }
                super.onApiError(error);
              }

              @Override
              public void onSuccess(WorkUnit workUnit) {
                onUnitLoaded(workUnit);
              }

              private void onUnitLoaded(WorkUnit workUnit) {
                // A null result means the work cannot be shown, so the page closes after a toast
                // rather than staying with stale data.
                if (workUnit != null) {
                  // Replaces the intent copy, so later likes, shares and reports use the server's
                  // state.
                  HotWorkShowActivity.this.workUnit = workUnit;
                  setupVideoCover(workUnit);
                } else {
                  ToastUtil.show(HotWorkShowActivity.this.getString(R.string.invalid_center_show_video));
                  HotWorkShowActivity.this.finish();
                }
              }
            });
  }

  private void initViews() {
    setupTitle();
    setWhiteBackground();
    entryTopView.setHaveWorks(true);
    // Taken from the intent copy, because initViews runs before the fetch in loadWorkUnit returns.
    entryTopView.setHasLikedWork((workUnit.isLiked()));
    entryTopView.setAuthor(workUnit);
    entryTopView.setViewAllVisible(false);
    entryTopView.setShareButtonText(getString(com.alvivel.android.library.R.string.share));
    entryTopView.setShareButtonVisible(true);
  }

  /**
   * Requires a non-null author. getShareParams checks the author before calling this.
   */
  private boolean isOwnWork() {
    return GenderFormatter.getUserId().equals(workUnit.getAuthor().getId());
  }

  /**
   * Runs only when the mobile-data dialog is accepted. It starts the same load that
   * onStartPlayClick starts directly off mobile data.
   */
  private void onConfirmPlay(DialogInterface dialog, int which) {
    dialog.dismiss();
    loadWorkVideo(workUnit);
    entryTopView.setVideoLoading(true);
  }

  private void likeWork(WorkUnit workUnit) {
    QuavaNixManager.getInstance()
        .addPraise2(Long.valueOf(workUnit.getId()))
        .compose(LoadingTransformer.create(this, true))
        .subscribe(
            new ActionSubscriber<BaseJsonResponse>(this) {

              @Override
              public void onApiError(ApiError error) {
                // A repeated like gets its own toast instead of the generic error handling.
                if ("resource.repeat.praise".equals(error.getCode())) {
                  ToastUtil.show(HotWorkShowActivity.this.getString(R.string.like_repeat));
                  return;
                }
                super.onApiError(error);
              }

              @Override
              public void onSuccess(BaseJsonResponse result) {
                onLikeSuccess(result);
              }

              private void onLikeSuccess(BaseJsonResponse result) {
                // The cast requires the meta "count" to arrive as a Double. For example, 12.0 is
                // shown as 12.
                double count = (Double) result.getMeta().get("count");
                entryTopView.setLikeCount((int) count);
                // Marks the work as liked only after the server confirms, so onPraiseClick stops
                // sending further like requests.
                HotWorkShowActivity.this.workUnit.setLiked(true);
              }
            });
  }

  private boolean isFromList() {
    return fromList;
  }

  private void setupTitle() {
    // The "WITCH_PAGE" extra picks the title, the record button type and fromList. "RANKING_LIST"
    // leaves fromList false, "WORK_LIST" also hides the report button, and any other value, null
    // included, gets the hot-show title.
    String enter = getIntent().getStringExtra("WITCH_PAGE");
    if ("RANKING_LIST".equals(enter)) {
      setMiddleTextValue(getString(R.string.rank_list));
      entryTopView.setShareDescription(getString(R.string.work_describe));
      entryTopView.setRecordButtonType("record_me");
    } else if ("WORK_LIST".equals(enter)) {
      setMiddleTextValue(getString(R.string.my_center_show));
      entryTopView.setRecordButtonType("record_again");
      fromList = true;
      ((HotWorkShowBinding) binding).tvReport.setVisibility(View.GONE);
    } else {
      entryTopView.setRecordButtonType("record_me");
      setMiddleText(R.string.hot_show);
      entryTopView.setShareDescription(getString(R.string.work_describe));
      fromList = true;
    }
  }

  private void setupVideoCover(WorkUnit workUnit) {
    entryTopView.setCover(workUnit.getCover());
    entryTopView.setOnVideoStartClickListener(this);
    entryTopView.setOnViewAllClickListener(this);
    // Hides reporting when the author's uuid matches the current user's. isOwnWork compares ids
    // instead.
    if (workUnit.getAuthor() != null
        && GenderFormatter.getUuid().equals(workUnit.getAuthor().getUuid())) {
      ((HotWorkShowBinding) binding).tvReport.setVisibility(View.GONE);
    }
  }

  @Override
  protected void showVideo(WorkUri uri) {
    videoUri = uri;
    entryTopView.setVideoUri(uri);
    entryTopView.startVideo();
    entryTopView.setVideoLoading(false);
  }

  @Override
  protected void showInvalidWork() {
    entryTopView.setInvalidWork(true);
    entryTopView.setVideoLoading(false);
  }

  @Override
  public void onPraiseClick() {
    // The button shows liked at once, but the work's liked flag changes only in the like callback.
    // Taps on an already-liked work send no request.
    if (workUnit != null && !workUnit.isLiked()) {
      entryTopView.setHasLikedWork(true);
      likeWork(workUnit);
    }
    // Tracked on every tap, whether or not a request is sent.
    ShareTracker.trackLikeClick(getPageName());
  }

  @Override
  public void onShareStateChanged(QuavaNixShare.ShareState state) {
    // The PREPARE state shows the empty state; every other state refreshes the page.
    if (state == QuavaNixShare.ShareState.PREPARE) {
      showEmptyState();
    } else {
      refresh();
    }
  }

  @Override
  protected HotWorkShowBinding inflateBinding() {
    return HotWorkShowBinding.inflate(getLayoutInflater());
  }

  /**
   * Returns an empty holder while workUnit is null. Otherwise the second slot gets the "own" text
   * unless the viewer is logged in, the author is known and the work is not theirs. For example, a
   * logged-out viewer always gets the "own" text.
   */
  @Override
  public DataHolder getShareParams() {
    DataHolder dataHolder = new DataHolder();
    if (workUnit != null) {
      dataHolder.setSeventh(workUnit.getId());
      String ownOrOther =
          getResources().getString(R.string.center_show_share_img_extra_own);
      if (GenderFormatter.isLoggedIn() && workUnit.getAuthor() != null && !isOwnWork()) {
        ownOrOther = getResources().getString(R.string.center_show_share_img_extra_others);
      }
      dataHolder.setSecond(ownOrOther);
      dataHolder.setThird(workUnit.getVideoUnit().getName());
      dataHolder.setSixth(workUnit.getUrl());
      dataHolder.setFourth(workUnit.getCover());
      if (workUnit.getAuthor() != null) {
        dataHolder.setFifth(workUnit.getAuthor().getNickName());
        dataHolder.setFirst(workUnit.getAuthor().getAvatarUrl());
      }
    }
    return dataHolder;
  }

  @Override
  public void onRecordButtonClick(String topicName) {
    // Recording needs the work's video unit, which is handed to the recording page under
    // "key_video_unit".
    if (workUnit != null && workUnit.getVideoUnit() != null) {
      getLauncher()
          .setTargetClass(QuavaNixRecordingActivity.class)
          .putParcelable("key_video_unit", workUnit.getVideoUnit())
          .start();
      ShareTracker.trackRecordClick(
          getPageName(),
          workUnit.getId(),
          workUnit.getVideoUnit().getName());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // binding is read only after super.onCreate. entryTopView must be set before initViews, which
    // uses it.
    entryTopView = ((HotWorkShowBinding) binding).workShow;
    ((HotWorkShowBinding) binding).tvReport.setOnClickListener(this::onReportClick);
    clearWindowBackground();
    workUnit = (WorkUnit) getIntent().getSerializableExtra("WORK_SHOW_UNIT");
    // Without a work in the intent there is nothing to show, so the page finishes after a toast.
    if (workUnit != null) {
      initViews();
      loadWorkUnit(workUnit.getId());
    } else {
      ToastUtil.show(getString(R.string.center_show_page_error_tips));
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Releases the player before the base teardown.
    entryTopView.release();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Pausing only while playing avoids calling pause on an idle player when the page leaves the
    // foreground.
    if (entryTopView.isPlaying()) {
      entryTopView.pause();
    }
    super.onPause();
  }

  @Override
  public Context getContext() {
    return HotWorkShowActivity.this;
  }

  public void onReportClick(View view) {
    LogCollector.event(getPageName() + ".show_report_button_click",null);
    ReportHelper reportHelper = new ReportHelper();
    // Reports the work by id with the type "StudentWork". The event name is the page name plus
    // ".show_report_button_click".
    reportHelper.showReportDialog(this, workUnit.getId(), "StudentWork");
  }

  @Override
  public void onAllWorksClickListener(View view) {

  }

  @Override
  public void onShareButtonClickListener(View view) {
    QuavaNixShare.getInstance().share(this, shareListener);
  }

  /**
   * Tracks a share by platform name only when fromList is true, so shares from the ranking entry
   * are not tracked. Platform names other than the three listed are ignored.
   */
  SimpleShareEngineListener shareListener =
      new SimpleShareEngineListener() {

        @Override
        public void onTrigger(Platform platform) {
          if (workUnit == null || !isFromList()) {
            return;
          }
          if (platform.getName().equals("wechatSession")) {
            ShareTracker.trackWechatSessionShare(
                getPageName(), workUnit.getId(), workUnit.getUserId());
          } else if (platform.getName().equals("qq")) {
            ShareTracker.trackQqShare(getPageName(), workUnit.getId(),
                workUnit.getUserId());
          } else if (platform.getName().equals("wechatMoment")) {
            ShareTracker.trackWechatMomentShare(
                getPageName(),
                workUnit.getId(),
                workUnit.getUserId());
          }
        }
      };

  @Override
  public void onStartPlayClick() {
    if (workUnit == null) {
      return;
    }
    // A known address is replayed directly. Otherwise the video is loaded at once off mobile data,
    // or after the user confirms the dialog on mobile data.
    if (videoUri != null) {
      entryTopView.setVideoUri(videoUri);
      entryTopView.startVideo();
    } else {
      if (!NetworkUtil.isMobileNetwork()) {
        loadWorkVideo(workUnit);
        entryTopView.setVideoLoading(true);
      } else {
        NetworkUtil.showMobileDataDialog(
            this,
            (dialog, which) -> {
              onConfirmPlay(dialog, which);
            });
      }
    }
  }
}
