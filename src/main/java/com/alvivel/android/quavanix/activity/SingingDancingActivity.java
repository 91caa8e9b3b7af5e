/*
 * Shows a paged grid of videos from the album endpoint, with pull-to-refresh in both directions.
 * The page field is the shared cursor: onRefreshReset sets it back to 1 and loads while clearing
 * old items, onRefreshStarted appends the current page, and each successful load advances it. A
 * failed load puts a reusable error view with a retry button into the container, and the next
 * successful load removes it. Tapping a video opens the player through a login-checked launcher
 * and logs a click event.
 */
package com.alvivel.android.quavanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.QuavaNixVideoUnit;
import com.alvivel.android.commonlib.activity.VideoPlayActivity;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseVideoUnit;
import com.alvivel.android.library.model.VideoAlbum;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import adapters.VideoAdapter;
import api.service.QuavaNixManager;
import quavanix.binding.SingingDancingBinding;
import app.launcher.LoginCheckedLauncher;
import app.page.PullRefreshActivity;
import app.page.ViewBindingActivity;
import subscriber.ActionSubscriber;

import io.reactivex.Observable;

import common.LoadingTransformer;

@Route(path = "/quavanix//singdance")
public class SingingDancingActivity extends ViewBindingActivity
    implements ItemClickListener {

  /**
   * Handed to the adapter at creation. Items are expected to be QuavaNixVideoUnit, as the cast
   * in onItemClick requires.
   */
  private final List videos = new ArrayList<>();
  Alo7RecyclerView recyclerView;
  FrameLayout container;
  private VideoAdapter adapter;
  /**
   * The next page to request. It advances only after a successful load, so a failed page is
   * requested again with the same number.
   */
  private int page = 1;
  private View errorView;

  @Override
  protected SingingDancingBinding inflateBinding() {
    return SingingDancingBinding.inflate(getLayoutInflater());
  }

  @Override
  protected boolean canLoadMore() {
    // loadMoreDisabled is set in onVideosLoaded from the size of the last page.
    return !loadMoreDisabled;
  }

  @Override
  protected PtrFrameLayout.Mode getRefreshMode() {
    return PtrFrameLayout.Mode.BOTH;
  }

  @Override
  public void onRefreshStarted() {
    // Appends the current page without clearing, passing false as the loading flag.
    loadVideos(false, true);
  }

  @Override
  public void onRefreshReset(PtrFrameLayout frame) {
    super.onRefreshReset(frame);
    // Resetting to 1 before a clearing load replaces the list with the first page.
    page = 1;
    loadVideos(true, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    recyclerView = ((SingingDancingBinding) binding).rvSingingDancing;
    container = ((SingingDancingBinding) binding).container;
    bindRefreshLayout(R.id.ptr_singing_dancing);
    initViews();
  }

  private void initViews() {
    setWhiteBackground();
    setMiddleText(R.string.title_singing_dancing);
    int columnSize =
        getResources().getInteger(com.alvivel.android.library.R.integer.card_number_one_row);
    recyclerView.setLayoutManager(new GridLayoutManager(this, columnSize));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLoadingEndView(com.alvivel.android.library.R.layout.no_more_footer);
    int gapBig =
        getResources()
            .getDimensionPixelSize(com.alvivel.android.library.R.dimen.common_item_gap_big);
    recyclerView.addItemDecoration(new GridSpacingDecoration(columnSize, gapBig, false, 0));
    adapter = new VideoAdapter(videos);
    HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
    recyclerView.setAdapter(headerAdapter);
    adapter.setOnItemClickListener(this);
    finishRefreshDelayed();
  }

  private void loadVideos(final boolean clearData, final boolean background) {
    // The loading flag is true only when neither clearing nor background is set. The retry path
    // (false, false) passes true, while onRefreshStarted (false, true) and onRefreshReset (true,
    // false) pass false.
    createRequest()
        .compose(LoadingTransformer.create(this, !clearData && !background))
        .subscribe(
            new ActionSubscriber<VideoAlbum>(this) {
              @Override
              public void onApiError(ApiError error) {
                super.onApiError(error);
                // Only a clearing load empties the list on error, so a failed append keeps what is
                // already shown.
                showErrorView(clearData);
              }

              @Override
              public void onSuccess(VideoAlbum albumModel) {
                onVideosLoaded(albumModel.getResources(), clearData);
              }
            });
  }

  private Observable createRequest() {
    // Requests the album for QuavaNixVideoListActivity.musicType with a null second argument, the
    // current page and the default page size.
    return QuavaNixManager.getInstance()
        .getAlbum(
            QuavaNixVideoListActivity.musicType, null, page, PullRefreshActivity.defaultPageSize);
  }

  /**
   * If the page size were 20, a full page of 20 keeps load-more on, while 7 items turn it off and
   * show the end footer. An empty page also ends loading.
   */
  private void onVideosLoaded(List items, boolean resetData) {
    if (resetData) {
      adapter.getItems().clear();
    }
    page++;
    removeErrorView();
    adapter.getItems().addAll(items);
    recyclerView.getAdapter().notifyDataSetChanged();
    refreshLayout.refreshComplete();
    if (items.size() < PullRefreshActivity.defaultPageSize) {
      loadMoreDisabled = true;
      recyclerView.showLoadingEnd();
    } else {
      loadMoreDisabled = false;
      recyclerView.hideLoadingEnd();
    }
  }

  private void showErrorView(boolean clear) {
    refreshLayout.refreshComplete();
    // The error view is inflated once and reused. The attachment check below keeps it from being
    // added to the container twice.
    if (errorView == null) {
      errorView = getLayoutInflater().inflate(R.layout.error_view_center_show, container, false);
      errorView.findViewById(R.id.btn_story_refresh).setOnClickListener(this::onRetryClick);
    }
    if (clear) {
      adapter.clearData();
      recyclerView.getAdapter().notifyDataSetChanged();
    }
    if (!errorView.isAttachedToWindow()) {
      container.addView(errorView);
    }
  }

  private void onRetryClick(View view) {
    // Retries the same page, since page did not advance, appending with the loading flag on.
    loadVideos(false, false);
  }

  private void removeErrorView() {
    if (errorView != null && errorView.isAttachedToWindow()) {
      container.removeView(errorView);
    }
  }

  @Override
  public void onItemClick(
      View view, RecyclerView.ViewHolder holder, int adapterPosition) {
    // The cast expects every item to be a QuavaNixVideoUnit. The player receives the video's url
    // and statistics id.
    BaseVideoUnit item = (QuavaNixVideoUnit) adapter.getItems().get(adapterPosition);
    LoginCheckedLauncher.create(this)
        .setTargetClass(VideoPlayActivity.class)
        .putString("sourceUrl", item.getUrl())
        .putInt("singing_dancing_video_id", item.getReadingStatisticsId())
        .start();
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("video_name", item.getName());
    logDataMap.put("video_id", item.getReadingStatisticsId());
    // Logged positions are 1-based, so the first item (adapterPosition 0) is logged as 1.
    logDataMap.put("position", adapterPosition + 1);
    LogCollector.event("click", getPageName() + ".a2z_list", logDataMap);
  }
}
