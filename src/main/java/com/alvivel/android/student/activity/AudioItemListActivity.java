/*
 * Shows one audio album as a paged pull-to-refresh list under an album header with a keyword
 * drop-down, plus a toolbar icon that animates while audio plays. onCreate injects entityId,
 * builds the header and list, then calls loadAlbum. loadAlbum fetches one page for entityId and
 * selectedKeyword, then either replaces or appends items, and updateLoadMoreState advances
 * currentPage. A refresh reset, choosing a drop-down entry, or an OK result from the introduction
 * screen (16) or VisaAddActivity (101) reloads from page 1. Tapping an item opens the player, or
 * one of those two screens when the item has no URL.
 */
package com.alvivel.android.student.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.DropBean;
import com.alvivel.android.library.view.AlbumHeader;
import com.alvivel.android.library.view.DropDownButton;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.activity.AudioItemDetailActivity;
import com.alvivel.android.student.helper.AudioAlbumHelper;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AudioAdapter;

import app.audio.AudioServiceActivity;

import app.page.PullRefreshActivity;

import playback.AudioUtils;
import playback.PlaybackEvent;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import collection.CollectionUtils;

import ui.ViewUtils;

@Route(path = "/global/audio/album")
public class AudioItemListActivity extends AudioServiceActivity
    implements ItemClickListener, DropDownButton.OnDropItemSelectListener,
        AlbumHeader.OnSubViewClickListener {
  /**
   * Holds the MediaItem resources of every loaded page. The AudioAdapter gets this same list, so
   * each change is followed by notifyDataSetChanged.
   */
  private final List items = new ArrayList();

  /**
   * Album id sent with every fetch. It is set by the ARouter injector, so it cannot be private.
   */
  String entityId;

  private AlbumHeader albumHeader;
  private Alo7RecyclerView recyclerView;
  private View errorView;
  /**
   * Last loaded album. It is null before the first success and after any failure, and the click
   * handlers return early in that case.
   */
  private MediaAlbum album;
  /**
   * Keyword filter sent with each fetch, where null means all items. A refresh reset and the
   * activity results clear it.
   */
  private String selectedKeyword;
  private ImageView playingIcon;
  private AnimationDrawable playingAnimation;
  private Alo7Toolbar toolbar4;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs first so that entityId is filled before loadAlbum below reads it.
    ARouter.getInstance().inject(this);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_audio_item_list);

    recyclerView = (Alo7RecyclerView) this.findViewById(R.id.story_list);

    toolbar4 = (Alo7Toolbar) findViewById(com.alvivel.android.library.R.id.tool_bar);

    initViews();
    // The first load starts from page 1 without a loading dialog.
    loadAlbum(true, false);
    // This reads playingIcon's visibility, so it must come after initViews, which creates the
    // icon.
    logPageBegin();
  }

  @Override
  protected void onDestroy() {
    logPageEnd();
    super.onDestroy();
  }

  @Override
  protected void setupToolbar() {
    this.setAppBarVisibility(View.GONE);
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.BOTH;
  }

  @Override
  protected boolean canLoadMore() {
    // loadMoreDisabled is recomputed by updateLoadMoreState after every successful page.
    return !loadMoreDisabled;
  }

  protected void initViews() {
    bindRefreshLayout(R.id.story_list_ptr_layout);

    // Moves the pull-to-refresh header down by the status bar height. If the header has no layout
    // params yet, it gets new MATCH_PARENT by WRAP_CONTENT params.
    View header = refreshLayout.getHeaderView();
    if (null != header) {
      ViewGroup.MarginLayoutParams layoutParams =
          (PtrFrameLayout.LayoutParams) header.getLayoutParams();
      if (layoutParams == null) {
        layoutParams = new PtrFrameLayout.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
      }
      layoutParams.topMargin = getResources().getDimensionPixelSize(
          com.alvivel.android.dubbing.R.dimen.status_bar_height);
      header.setLayoutParams(layoutParams);
    }

    // The adapter is wrapped in a HeaderAdapter so that the album header and the error view can
    // sit above the items. This is why positions are offset in onItemClick.
    BaseRecyclerAdapter adapter = new AudioAdapter(items);
    adapter.setOnItemClickListener(this);
    HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(headerAdapter);
    recyclerView.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);
    // createAlbumHeader assigns albumHeader, which setupWithHeader needs a few lines below.
    recyclerView.addHeaderView(createAlbumHeader());

    toolbar4.setNavigationOnClickListener(this::onNavigationClick);
    toolbar4.setupWithHeader(albumHeader);

    // The error view is inflated once. It is added as a header only when a refreshing load fails,
    // and removed on the next success.
    errorView =
        getLayoutInflater().inflate(R.layout.error_view_china_story, recyclerView, false);
    errorView.findViewById(R.id.btn_story_refresh).setOnClickListener(this::onRetryClick);

    setupPlayingIcon();
  }

  private View createAlbumHeader() {
    albumHeader = new AlbumHeader(this);
    albumHeader.setOnSubViewClickListener(this);
    albumHeader.setOnDropItemSelectListener(this);
    return albumHeader;
  }

  private void setupPlayingIcon() {
    FrameLayout right = (FrameLayout) toolbar4.findViewById(
        com.alvivel.android.dubbing.R.id.tool_bar_right_container);
    View playing = LayoutInflater.from(this).inflate(R.layout.view_video_playing, right, true);

    playingIcon =
        (ImageView) playing.findViewById(R.id.iv_video_playing);
    AnimationDrawable drawable =
        (AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.anim_video_playing_white);
    playingIcon.setImageDrawable(drawable);
    playingAnimation = (AnimationDrawable) playingIcon.getDrawable();
    // The icon shows only when there is a current audio, and it animates only while
    // MusicController reports playing. After this, onAudioMessage keeps it up to date.
    if (AudioUtils.hasCurrentAudio()) {
      playingIcon.setVisibility(View.VISIBLE);
      if (MusicController.isPlaying()) {
        if (null != playingAnimation) {
          playingAnimation.start();
        }
      }
    } else {
      playingIcon.setVisibility(View.GONE);
    }

    playingIcon.setOnClickListener(this::onPlayVideoClick);
  }

  /**
   * Needs a non-null album. Request code 16 makes onActivityResult refresh the list on RESULT_OK,
   * and the purchase bar is requested whenever the album is not paid.
   */
  private void openAlbumIntroduction() {
    navigator().to(AudioAlbumIntroductionActivity.class)
        .putString("pageTitle", album.getName())
        .putString("sourceUrl", album.getDescriptionUrl())
        // if not paid
        .putBoolean("key_should_show_purchase_bar", !album.isPaid())
        .requestCode(16)
        .navigate();
  }

  private void onPlayVideoClick(View view) {
    // Ignores repeat taps for 1000 ms before opening the player screen.
    ViewUtils.preventDoubleClick(view, 1000);

    navigator().to(AudioItemDetailActivity.class).navigate();
    LogCollector.event("click", pageName + ".play_video_button");
  }

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  private void onRetryClick(View view) {
    loadAlbum(true, true);
  }

  public void onBackClick(View view) {
    onBackPressed();
  }

  private void updateAlbumHeader(MediaAlbum album) {
    // A null album leaves the title, description button and cover as they were.
    if (null == album) {
      return;
    }

    toolbar4.setTitle(album.getName());
    albumHeader.setDescriptionButtonVisibility(
        TextUtils.isEmpty(album.getDescriptionUrl()) ? View.GONE : View.VISIBLE);
    albumHeader.loadCover(album.pickCover(),
        com.alvivel.android.library.R.drawable.img_listen_spacehoder);
  }

  @Override
  public void onRefreshStarted() {
    // Fetches currentPage without resetting it, so the results are appended to the existing items.
    loadAlbum(false, false);
  }

  @Override
  public void onRefreshReset(PtrFrameLayout frame) {
    super.onRefreshReset(frame);

    // Clears the keyword filter and reloads page 1, which also rebuilds the drop-down entries.
    selectedKeyword = null;
    loadAlbum(true, false);
  }

  @Override
  public void onSubViewClick() {
    if (null != album && !TextUtils.isEmpty(album.getDescriptionUrl())) {
      openAlbumIntroduction();
    }
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    ViewUtils.preventDoubleClick(view, 1000);
    // Converts the adapter position to an index into items by subtracting the header views. For
    // example, with one header, position 1 maps to items[0]. Taps on headers fall outside the
    // range and are ignored.
    int realPosition = position - recyclerView.getHeaderCount();
    if (realPosition < 0 || realPosition >= items.size()) {
      return;
    }

    MediaItem item = (MediaItem) items.get(realPosition);
    if (null == album) {
      return;
    }

    // For an item without a URL, the code opens the album introduction if one exists, and
    // otherwise opens VisaAddActivity with request code 101. Both codes refresh the list when they
    // return OK.
    if (TextUtils.isEmpty(item.getUrl())) {
      if (TextUtils.isEmpty(album.getDescriptionUrl())) {
        navigator().to(VisaAddActivity.class).requestCode(101).navigate();
      } else {
        openAlbumIntroduction();
      }
    } else {
      navigator().to(AudioItemDetailActivity.class)
          .putString("albumId", album.getId())
          .putString("entityId", item.getId())
          .navigate();
    }
  }

  /**
   * refresh resets currentPage to 1 and makes the result replace items rather than extend them.
   * showLoading only controls the loading dialog. currentPage moves forward only in
   * updateLoadMoreState.
   */
  private void loadAlbum(final boolean refresh, boolean showLoading) {
    if (refresh) {
      currentPage = 1;
    }
    AudioAlbumHelper.getInstance()
        .fetchSingleAudioAlbum(entityId, selectedKeyword, currentPage,
            PullRefreshActivity.defaultPageSize)
        .compose(LoadingTransformer.create(this, showLoading))
        .subscribe(
            new ActionSubscriber(this) {
              @Override
              public void onFailure(ApiError error) {
                super.onFailure(error);

                // On any failure the album is forgotten. On a refresh the list is emptied and the
                // error view is shown, and the indexOfHeader check keeps it from being added
                // twice. A failed load-more keeps the items already shown.
                album = null;
                refreshLayout.refreshComplete();
                if (refresh && recyclerView.indexOfHeader(errorView) == -1) {
                  items.clear();
                  recyclerView.getAdapter().notifyDataSetChanged();
                  recyclerView.addHeaderView(errorView);
                }
              }

              public void onAlbumLoaded(MediaAlbum value) {
                album = value;
                refreshLayout.refreshComplete();

                // Any success removes the error view, even when the returned album is null.
                if (recyclerView.indexOfHeader(errorView) != -1) {
                  recyclerView.removeHeaderView(errorView);
                }
                // A null album stops here, so items, the header and the load-more state stay as
                // they were.
                if (null == value) {
                  return;
                }
                // The title, description button and cover change only on refresh loads.
                if (refresh) {
                  updateAlbumHeader(value);
                }

                List<String> keywords = value.getKeywords();
                if (keywords != null && keywords.size() > 0) {
                  albumHeader.setDropDownVisibility(true);

                  // set drop items;
                  if (refresh && selectedKeyword == null) {
                    if (keywords.size() > 0) {
                      List<DropBean> data = new ArrayList<>(keywords.size());
                      for (String k : keywords) {
                        data.add(new DropBean(k));
                      }
                      data.add(0,
                          new DropBean(getString(com.anyang.android.student.R.string.all)));
                      albumHeader.setDropItemData(data);
                    } else {
                      albumHeader.setDropDownVisibility(false);
                    }
                  }
                } else {
                  albumHeader.setDropDownVisibility(false);
                }

                // A refresh replaces the items with this page, while a load-more appends the page
                // to the end.
                if (refresh) {
                  items.clear();
                  recyclerView.getAdapter().notifyDataSetChanged();
                  if (CollectionUtils.isNotEmpty(value.getResources())) {
                    items.addAll(value.getResources());
                    recyclerView.getAdapter().notifyDataSetChanged();
                  }
                } else {
                  if (CollectionUtils.isNotEmpty(value.getResources())) {
                    items.addAll(value.getResources());
                    recyclerView.getAdapter().notifyDataSetChanged();
                  }
                }

                // The page size that comes back decides whether there is more to load. Null
                // resources count as 0, which ends loading.
                int size = 0;
                if (value.getResources() != null) {
                  size = value.getResources().size();
                }
                updateLoadMoreState(size);
              }

              @Override
              public void onSuccess(Object object) {
                onAlbumLoaded((MediaAlbum) object);
              }
            });
  }

  private void logPageBegin() {
    LogDataMap map = new LogDataMap();
    map.put("mode", playingIcon.getVisibility() == View.VISIBLE);
    LogCollector.event("page.begin", pageName, map);
  }

  private void logPageEnd() {
    LogDataMap map = new LogDataMap();
    map.put("mode", playingIcon.getVisibility() == View.VISIBLE);
    // business_type is added only for albums whose module type is "tales".
    if (album != null && "tales".equals(album.getModuleType())) {
      map.put("business_type", "talesofchina");
    }
    LogCollector.event("page.end", pageName, map);
  }

  private void updateLoadMoreState(int loadCount) {
    // A page shorter than defaultPageSize ends loading and shows the no-more footer. A full page
    // moves to the next page. For example, with a page size of 20, getting 20 back moves
    // currentPage from 1 to 2, while getting 12 back disables load-more.
    if (loadCount < PullRefreshActivity.defaultPageSize) {
      loadMoreDisabled = true; // no more data
      recyclerView.showLoadingEnd();
    } else {
      loadMoreDisabled = false; // Still have more data
      ++currentPage;
      recyclerView.resetLoadingState();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // An OK result from the introduction screen (16) or VisaAddActivity (101) clears the filter
    // and starts an automatic refresh.
    if ((requestCode == 16
        || requestCode == 101)
        && resultCode == RESULT_OK) {
      selectedKeyword = null;
      refreshLayout.autoRefresh();
    }
  }

  @Override
  public void onAudioMessage(PlaybackEvent event) {
    super.onAudioMessage(event);

    // Every event makes the icon visible. State 1 starts the animation and any other state stops
    // it.
    if (playingAnimation == null) {
      return;
    }
    playingIcon.setVisibility(View.VISIBLE);
    int state = event.getState();
    if (state == 1) {
      playingAnimation.start();
    } else {
      playingAnimation.stop();
    }
  }

  @Override
  public void onDropItemSelect(int position) {
    List<DropBean> list = albumHeader.getDropItemData();
    // With no entry list, or a position past its end, the filter is cleared and nothing is
    // reloaded.
    if (list == null || position > list.size()) {
      selectedKeyword = null;
      return;
    }
    if (position == 0) {
      selectedKeyword = null;
    } else {
      // An entry becomes a keyword only when its name splits on "-" into exactly two parts, and
      // then the first part is used. For example, "Animals-12" gives "Animals", while "Animals"
      // alone gives null, meaning all items.
      String[] strings = list.get(position).getName().split("-");
      selectedKeyword = strings.length == 2 ? strings[0] : null;
    }
    // Reloads from page 1 with the loading dialog, using the new filter.
    loadAlbum(true, true);
  }
}
