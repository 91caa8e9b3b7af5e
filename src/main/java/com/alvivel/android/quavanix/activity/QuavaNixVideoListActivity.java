/*
 * Shows a grid of dance videos from the album request and opens the recording screen for the video
 * the user taps. Loading starts in onRefreshReset or from the error view's retry button. Both call
 * loadVideos, which either renders the returned videos or shows an error view inside
 * containerLayout. headerView stays hidden until a load succeeds and is hidden again on error. The
 * refresh flag decides whether existing items are cleared and whether a separate loading indicator
 * is shown.
 */
package com.alvivel.android.quavanix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.quavanix.QuavaNixResources;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.QuavaNixVideoUnit;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.VideoAlbum;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;

import adapters.VideoAdapter;
import api.service.QuavaNixManager;
import quavanix.binding.QuavaNixVideoListBinding;
import app.page.PullRefreshActivity;
import app.page.ViewBindingActivity;
import io.reactivex.Observable;
import subscriber.ActionSubscriber;
import tracking.ShareTracker;
import common.LoadingTransformer;
import com.alvivel.android.utils.NetworkUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/quavanix/templatelist")
public class QuavaNixVideoListActivity extends ViewBindingActivity<QuavaNixVideoListBinding>
    implements ItemClickListener {

  /**
   * The backing list handed to VideoAdapter; renderVideos and showErrorView change it through the
   * adapter.
   */
  private final List videoList = new ArrayList<>();
  private Alo7RecyclerView recyclerView;
  private VideoAdapter videoAdapter;
  /**
   * Only read in createVideoRequest, so every request asks for page 1.
   */
  private int pageIndex = 1;
  private View headerView;
  private View errorView;
  FrameLayout containerLayout;

  /**
   * The album type sent to getAlbum.
   */
  public static String musicType = "dancing_music";

  /**
   * Removes the error view only if it is attached, so it can be called after every successful load
   * even when no error occurred.
   */
  private void removeErrorView() {
    if (null != errorView && errorView.isAttachedToWindow()) {
      containerLayout.removeView(errorView);
    }
  }

  private void onRetryClick(View v) {
    loadVideos(false);
  }

  /**
   * Ends the pull-to-refresh and hides the header. The error view is inflated once and reused, and
   * its retry button reloads without the refresh flag. A failed refresh also clears the grid, and
   * the attached check stops repeated errors from adding the view twice.
   */
  private void showErrorView(boolean refresh) {
    refreshLayout.finishRefresh();
    headerView.setVisibility(View.GONE);
    if (null == errorView) {
      errorView =
          getLayoutInflater().inflate(R.layout.error_view_center_show, containerLayout, false);
      errorView
          .findViewById(R.id.btn_story_refresh)
          .setOnClickListener(view -> onRetryClick(view));
    }
    if (refresh) {
      videoAdapter.clear();
      recyclerView.getAdapter().notifyDataSetChanged();
    }
    if (!errorView.isAttachedToWindow()) {
      containerLayout.addView(errorView);
    }
  }

  /**
   * Asks for one page of up to 50 videos of musicType.
   */
  private Observable createVideoRequest() {
    return QuavaNixManager.getInstance().getAlbum(musicType, Boolean.TRUE, pageIndex, 50);
  }

  /**
   * A refresh replaces the items and any other load appends to them; either way the header is
   * shown and the error view removed. A response shorter than defaultPageSize turns off load-more
   * and shows the no-more footer, and a full-size response turns load-more back on.
   */
  private void renderVideos(List resources, boolean refresh) {
    if (refresh) {
      videoAdapter.getItems().clear();
    }
    headerView.setVisibility(View.VISIBLE);
    removeErrorView();
    videoAdapter.getItems().addAll(resources);
    recyclerView.getAdapter().notifyDataSetChanged();
    if (resources.size() < PullRefreshActivity.defaultPageSize) {
      loadMoreDisabled = true;
      recyclerView.showLoadingEnd();
    } else {
      loadMoreDisabled = false;
      recyclerView.hideLoadingEnd();
    }
  }

  /**
   * LoadingTransformer gets !refresh, so a pull-to-refresh shows no extra loading indicator while
   * a retry does; refresh is also passed on to decide between clearing and appending.
   */
  private void loadVideos(boolean refresh) {
    createVideoRequest()
        .compose(LoadingTransformer.create(this, !refresh))
        .subscribe(
            new ActionSubscriber<VideoAlbum>(this) {

              @Override
              public void onError(ApiError error) {
                super.onError(error);
                showErrorView(refresh);
              }

              @Override
              public void onSuccess(VideoAlbum response) {
                handleAlbum(response);
              }

              public void handleAlbum(VideoAlbum videoAlbum) {
                List resources = videoAlbum.getResources();
                refreshLayout.finishRefresh();
                // When resources is null the refresh is still finished, but the grid and error
                // view are left as they were.
                if (resources != null) {
                  renderVideos(resources, refresh);
                }
              }
            });
  }

  /**
   * Sets up a grid whose column count comes from the card_number_one_row integer, plus a white
   * no-more footer, item spacing and a header that stays hidden until data arrives. videoAdapter
   * is wrapped in HeaderAdapter so the header row can sit above the videos.
   */
  private void initRecyclerView() {
    containerLayout.setBackgroundResource(QuavaNixResources.getChooseVideoBackground());
    setWhiteBackground();
    setMiddleText(R.string.center_show_list_title);

    int verticalGridSpan =
        getResources().getInteger(com.alvivel.android.library.R.integer.card_number_one_row);
    recyclerView.setLayoutManager(new GridLayoutManager(this, verticalGridSpan));
    recyclerView.setHasFixedSize(true);

    View footerView =
        LayoutInflater.from(this)
            .inflate(com.alvivel.android.library.R.layout.no_more_footer, recyclerView, false);
    ((TextView) footerView.findViewById(R.id.textview_no_more_content))
        .setTextColor(getResources().getColor(com.alvivel.android.library.R.color.white));
    recyclerView.setLoadingEndView(footerView);
    recyclerView.addItemDecoration(
        new GridSpacingDecoration(
            verticalGridSpan,
            getResources().getDimensionPixelSize(com.alvivel.android.library.R.dimen.common_item_gap),
            true,
            1));

    videoAdapter = new VideoAdapter(videoList, 1);
    HeaderAdapter headerAdapter = new HeaderAdapter(videoAdapter);
    recyclerView.setAdapter(headerAdapter);
    recyclerView.setNestedScrollingEnabled(false);
    videoAdapter.setItemClickListener(this);

    headerView =
        LayoutInflater.from(this)
            .inflate(R.layout.center_show_list_header, recyclerView, false);
    headerView.setVisibility(View.GONE);
    recyclerView.addHeaderView(headerView);

    finishRefreshDelayed();
  }

  @Override
  protected QuavaNixVideoListBinding createViewBinding() {
    return QuavaNixVideoListBinding.inflate(getLayoutInflater());
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.REFRESH;
  }

  /**
   * recyclerView and containerLayout are read from the binding before initRecyclerView, which uses
   * both.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    recyclerView = binding.recyclerView;
    containerLayout = binding.container;
    clearWindowBackground();
    bindRefreshLayout(R.id.ptr_center_video_list);
    initRecyclerView();
  }

  /**
   * Empty because loading runs from onRefreshReset instead.
   */
  @Override
  public void onRefreshStarted() {}

  @Override
  public void onRefreshReset(PtrFrameLayout frameLayout) {
    super.onRefreshReset(frameLayout);
    loadVideos(true);
  }

  /**
   * The adapter position counts header rows, so the header count is subtracted to index the video
   * items; with one header, position 3 selects item 2.
   */
  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    int index = position - recyclerView.getHeaderCount();
    // On mobile data, the recording screen opens and the selection is tracked only after the user
    // confirms the data dialog; otherwise both happen at once.
    if (NetworkUtil.isMobileNetwork()) {
      NetworkUtil.showMobileDataDialog(
          this,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              QuavaNixVideoUnit selected = (QuavaNixVideoUnit) videoAdapter.getItems().get(index);
              getNavigator()
                  .to(QuavaNixRecordingActivity.class)
                  .putParcelable("key_video_unit", selected)
                  .start();
              ShareTracker.trackVideoSelect(getActivityContext());
            }
          });
    } else {
      QuavaNixVideoUnit selected = (QuavaNixVideoUnit) videoAdapter.getItems().get(index);
      getNavigator().to(QuavaNixRecordingActivity.class).putParcelable("key_video_unit", selected).start();
      ShareTracker.trackVideoSelect(getActivityContext());
    }
  }
}
