/*
 * Shows a work the user has just published, with a grid of other videos below it to record next.
 * onCreate reads a WorkPublishResult from the "key_work_publish_result" extra and copies its work
 * into workUnit. It starts loading that work's video at once, with no mobile-data check, and fills
 * the grid with the result's other videos. Liking and the record button read the work through
 * publishResult, while sharing and play read workUnit. Tapping a grid item opens the recording
 * page for that video.
 */
package com.alvivel.android.quavanix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.quavanix.QuavaNixResources;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.QuavaNixVideoUnit;
import com.alvivel.android.quavanix.model.WorkPublishResult;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.alvivel.android.quavanix.model.WorkUri;
import com.alvivel.android.quavanix.share.QuavaNixShare;
import com.alvivel.android.quavanix.view.QuavaNixEntryTopView;
import com.alvivel.android.quavanix.view.QuavaNixVideoPlayView;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import adapters.VideoAdapter;
import analytics.PageTracker;
import api.service.QuavaNixManager;
import quavanix.binding.QuavaNixWorkPreviewBinding;
import model.DataHolder;
import subscriber.ActionSubscriber;
import tracking.ShareTracker;

import util.GenderFormatter;
import common.LoadingTransformer;
import common.ToastUtil;

public class QuavaNixWorkPreviewActivity extends BaseWorkActivity
    implements ItemClickListener, QuavaNixEntryTopView.EntryTopListener,
    QuavaNixVideoPlayView.OnVideoStartPlayClickListener, QuavaNixShare.ShareListener {
  private QuavaNixEntryTopView entryTopView;
  private RecyclerView recyclerView;
  private VideoAdapter adapter;
  private WorkUri videoUri;
  private WorkUnit workUnit;
  /**
   * Null when the intent lacks the extra. In that case no video or grid items are loaded, and
   * onPraiseClick sends nothing.
   */
  WorkPublishResult publishResult;

  private void initTheme() {
    // Page tracker initialisation is the only step here. onCreate calls it last.
    PageTracker.init();
  }

  /**
   * Must run after onCreate has assigned entryTopView and recyclerView, since both are configured
   * here.
   */
  private void initRecyclerView() {
    setMiddleText(R.string.my_center_show);
    setWhiteBackground();
    bindRefreshLayout(R.id.ptr_center_show_entry);
    entryTopView.setHaveWorks(true);
    entryTopView.setViewAllVisible(false);
    entryTopView.setShareButtonVisible(true);
    entryTopView.setOnViewAllClickListener(this);
    entryTopView.setOnVideoStartClickListener(this);
    // The column count comes from a resource and is shared by the layout manager and the spacing
    // decoration, so gaps match the columns.
    int columnSize = getResources().getInteger(com.alvivel.android.library.R.integer.card_number_one_row);
    recyclerView.setLayoutManager(new GridLayoutManager(this, columnSize));
    recyclerView.setHasFixedSize(true);
    int gap = getResources()
        .getDimensionPixelSize(com.alvivel.android.library.R.dimen.common_item_gap_big);
    recyclerView.addItemDecoration(new GridSpacingDecoration(columnSize, gap, false, 0));
    adapter = new VideoAdapter(new ArrayList<Object>(), 1);

    // The click listener is set on the inner adapter, while change notifications go to this
    // wrapping adapter (see onCreate).
    recyclerView.setAdapter(new HeaderAdapter(adapter));
    recyclerView.setNestedScrollingEnabled(false);
    adapter.setOnItemClickListener(this);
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
  protected PtrFrameLayout.Mode getRefreshMode() {
    // Pull-to-refresh only, without the load-more direction.
    return PtrFrameLayout.Mode.REFRESH;
  }

  @Override
  public void onPraiseClick() {
    // Unlike the like path in HotWorkShowActivity, the button is not marked liked until the server
    // confirms it in onLikeSuccess.
    if (publishResult != null) {
      if (!publishResult.getWorkUnit().isLiked()) {
        likeWork(publishResult.getWorkUnit());
      }
    }
    ShareTracker.trackLikeClick(getPageName());
  }

  @Override
  protected QuavaNixWorkPreviewBinding inflateBinding() {
    return QuavaNixWorkPreviewBinding.inflate(getLayoutInflater());
  }

  @Override
  public void onShareStateChanged(QuavaNixShare.ShareState state) {
    if (state == QuavaNixShare.ShareState.PREPARE) {
      showEmptyState();
    } else {
      refresh();
    }
  }

  @Override
  public DataHolder getShareParams() {
    DataHolder dataHolder = new DataHolder();
    if (workUnit != null) {
      dataHolder.setSeventh(workUnit.getId());
      dataHolder.setSecond(getResources().getString(R.string.center_show_share_img_extra_own));
      if (workUnit.getVideoUnit() != null) {
        dataHolder.setThird(workUnit.getVideoUnit().getName());
      }
      dataHolder.setFifth(GenderFormatter.getNickName());
      dataHolder.setFirst(GenderFormatter.getAvatarUrl());
      dataHolder.setSixth(workUnit.getUrl());
      dataHolder.setFourth(workUnit.getCover());
    }
    return dataHolder;
  }

  @Override
  public void onRecordButtonClick(String topicName) {
    // Opens the recording page with the published work's video unit, under the same key the grid
    // items use.
    if (publishResult.getWorkUnit().getVideoUnit() != null) {
      getLauncher()
          .setTargetClass(QuavaNixRecordingActivity.class)
          .putParcelable("key_video_unit", publishResult.getWorkUnit().getVideoUnit())
          .start();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views are read from the binding after super.onCreate and before initRecyclerView, which uses
    // them.
    entryTopView = ((QuavaNixWorkPreviewBinding) binding).quavaNixTop;
    recyclerView = ((QuavaNixWorkPreviewBinding) binding).rvQuavaNixList;
    clearWindowBackground();
    initRecyclerView();
    ((QuavaNixWorkPreviewBinding) binding).llOthersVideo
        .setBackgroundResource(QuavaNixResources.getWorkListBackground());
    publishResult =
        (WorkPublishResult) getIntent().getSerializableExtra("key_work_publish_result");
    ((QuavaNixWorkPreviewBinding) binding).tvChangeVideo
        .setTextColor(QuavaNixResources.getYellowColor());

    if (publishResult != null) {
      workUnit = publishResult.getWorkUnit();
      // Loading starts right away with the loading state shown; showVideo clears it and keeps the
      // address.
      loadWorkVideo(publishResult.getWorkUnit());
      entryTopView.setVideoLoading(true);
      // The other videos go into the inner adapter's list, and the wrapping adapter is notified,
      // matching initRecyclerView's setup.
      adapter.getItems().addAll(publishResult.getOtherVideos());
      recyclerView.getAdapter().notifyDataSetChanged();
      entryTopView.setAuthor(publishResult.getWorkUnit());
    }
    initTheme();
  }

  @Override
  protected void onDestroy() {
    entryTopView.release();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    if (entryTopView.isPlaying()) {
      entryTopView.pause();
    }
    super.onPause();
  }

  @Override
  public Context getContext() {
    return QuavaNixWorkPreviewActivity.this;
  }

  private void likeWork(WorkUnit workUnit) {
    QuavaNixManager.getInstance()
        .addPraise2(Long.valueOf(workUnit.getId()))
        .compose(LoadingTransformer.create(this, true))
        .subscribe(
            new ActionSubscriber<BaseJsonResponse>(this) {

              @Override
              public void onApiError(ApiError error) {
                if ("resource.repeat.praise".equals(error.getCode())) {
                  ToastUtil.show(QuavaNixWorkPreviewActivity.this.getString(R.string.like_repeat));
                  return;
                }
                super.onApiError(error);
              }

              @Override
              public void onSuccess(BaseJsonResponse result) {
                onLikeSuccess(result);
              }

              private void onLikeSuccess(BaseJsonResponse result) {
                // The cast requires the meta "count" to arrive as a Double. For example, 3.0 is
                // shown as 3.
                double count = (Double) result.getMeta().get("count");
                entryTopView.setLikeCount((int) count);
                entryTopView.setHasLikedWork(true);
                // Setting the flag on the published work makes later taps in onPraiseClick skip
                // the request.
                publishResult.getWorkUnit().setLiked(true);
              }
            });
  }

  @Override
  public void onShareButtonClickListener(View view) {
    QuavaNixShare.getInstance().share(this, shareListener);
  }

  @Override
  public void onAllWorksClickListener(View view) {
  }

  /**
   * Tracks shares for the three named platforms whenever workUnit is set, with no entry check like
   * the one in HotWorkShowActivity.
   */
  SimpleShareEngineListener shareListener =
      new SimpleShareEngineListener() {

        @Override
        public void onTrigger(Platform platform) {
          if (workUnit == null) {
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
  public void onItemClick(View view, RecyclerView.ViewHolder holder, int adapterPosition) {
    // adapterPosition indexes the items directly, and the cast expects every item to be a
    // QuavaNixVideoUnit.
    QuavaNixVideoUnit item = (QuavaNixVideoUnit) adapter.getItems().get(adapterPosition);
    // The clicked video goes to the recording page under "key_video_unit".
    getLauncher()
        .setTargetClass(QuavaNixRecordingActivity.class)
        .putParcelable("key_video_unit", item)
        .start();
  }

  @Override
  public void onStartPlayClick() {
    // A known address replays directly. Without a work there is nothing to load, so the view is
    // marked invalid instead.
    if (videoUri != null) {
      entryTopView.setVideoUri(videoUri);
      entryTopView.startVideo();
    } else {
      if (workUnit == null) {
        entryTopView.setInvalidWork(true);
      } else {
        loadWorkVideo(workUnit);
        //显示正在加载视频
        entryTopView.setVideoLoading(true);
      }
    }
  }
}
