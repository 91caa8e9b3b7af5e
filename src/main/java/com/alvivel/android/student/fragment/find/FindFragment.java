/*
 * Shows a grid with five header views at the top and a paged list of recommended works below them,
 * fetched from the "recommend_works" album. The header views are built by the Find*Fragment
 * classes and attached through a ViewManager, which also receives pause, resume, enable and
 * release calls. Pull-to-refresh reloads page 0, and load-more requests currentPage. Fetched works
 * land in the shared items list that the adapter, the span lookup and the decoration all read.
 * Changes in visibility open and close page.begin and page.end log transactions, and a like click
 * updates the work at once and undoes the change if the request fails.
 */
package com.alvivel.android.student.fragment.find;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.find.adapter.DubbingAdapter;
import app.find.adapter.PlainCategoryAdapter;

import api.ApiClient;

import base.ActionCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.fragment.BaseSupportFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.student.model.FindBoard;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import decoration.SpacingDecorations;

import app.banner.MultiTypeAdapter;

import find.DailyKnowledgeFragment;
import find.FindBannerFragment;
import find.FindConfigFragment;
import find.FindDubbingFragment;
import find.FindPracticeFragment;

import views.ViewContainer;
import views.ViewManager;

import org.apache.commons.lang3.StringUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import common.LoadingTransformer;
import common.SchedulerProvider;

import statusbar.StatusBarUtil;

import subscriber.ActionSubscriber;

import tracking.FindTracker;

public class FindFragment extends BaseSupportFragment implements ActionCallback {
  private Alo7RecyclerView recyclerView;
  private View statusBarView;
  private List items;
  private ViewContainer pullRefreshHelper;
  /**
   * Stays false until the first setUserVisibleHint call, so the page count is not tracked on that
   * first call.
   */
  private boolean hasShownVisibility = false;
  /**
   * Holds the id returned by the page.begin transaction. Non-null means a page.end is still owed,
   * so a second begin is skipped and the end call can pass the matching id.
   */
  private String pageLogId;

  public static FindFragment newInstance() {
    return new FindFragment();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_find;
  }

  @Override
  public void onLoadMore() {
    // currentPage holds the next page to fetch, because handleAlbum sets it to the loaded page
    // plus one.
    loadRecommendWorks(currentPage);
  }

  @Override
  public void onPullRefresh(PtrFrameLayout ptrLayout) {
    super.onPullRefresh(ptrLayout);
    pullRefreshHelper.releaseAll();
    // Page 0 makes handleAlbum clear items before appending, so the list is replaced rather than
    // extended.
    loadRecommendWorks(0);
  }

  @Override
  public void onInitView(View view) {
    recyclerView = view.findViewById(R.id.find_recyclerView);
    statusBarView = view.findViewById(R.id.dummy_status_bar);
    initViews();
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public void onPause() {
    // pullRefreshHelper is created in initViews, so onInitView must have run before this lifecycle
    // callback; the same holds for onResume.
    pullRefreshHelper.onPause();
    super.onPause();
  }

  @Override
  public void onResume() {
    pullRefreshHelper.onResume();
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Loads the first page once the view exists; the header views were already attached in
    // onInitView.
    loadRecommendWorks(0);
  }

  @SuppressWarnings("checkstyle:NeedBraces")
  private void initViews() {
    // No load-more is offered until a first page with works arrives.
    hasMore = false;
    pullRefreshHelper = new ViewManager();
    setupPtrFrameLayout(R.id.find_ptr_layout);

    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) statusBarView.getLayoutParams();
    // Sizes the placeholder view to the status bar height.
    layoutParams.height = StatusBarUtil.getStatusBarHeight();

    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
        getResources().getInteger(R.integer.find_fragment_span_count));
    recyclerView.setLayoutManager(layoutManager);

    // items is shared with MultiTypeAdapter, the span lookup and the spacing decoration. It is
    // cleared and appended in place, never reassigned, so all of them keep reading the same list.
    items = new ArrayList<>();
    MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(items);
    multiTypeAdapter.register(FindBoard.class, new PlainCategoryAdapter());

    // Works are drawn by an anonymous DubbingAdapter; a click on the user icon does nothing.
    multiTypeAdapter.register(Work.class, new DubbingAdapter() {
      @Override
      protected void onUserIconClick(Work work) {
      }

      @Override
      protected void onVideoCoverClick(Work work) {
        // Tracks the click first, then routes to "/dubbing/work" with the work id as "entityId".
        FindTracker.trackWorkClick(work.getId());
        ARouter.getInstance()
            .build("/dubbing/work")
            .withString("entityId", work.getId())
            .navigation(FindFragment.this.getContext());
      }

      // The like is shown optimistically. The count and flag change before the request is sent,
      // and the item is rebound with a non-null payload so only a partial rebind is asked for.
      @Override
      protected void onLikeClick(int position, Work work) {
        //当前作品已经点过赞
        if (work.getHasLiked()) {
          return;
        }
        //当前作品未点赞
        work.setLikeCount(work.getLikeCount() + 1);
        work.setHasLiked(true);
        recyclerView.getAdapter().notifyItemChanged(position, new Object());
        ApiClient.getInstance().likeWork(work.getId())
            .compose(LoadingTransformer.create(FindFragment.this, false))
            .subscribe(new ActionSubscriber(FindFragment.this) {
              @Override
              public void onFailure(ApiError error) {
                super.onFailure(error);
                // On failure the count goes back down by one and the flag is cleared, returning
                // the row to its state before the click.
                work.setLikeCount(work.getLikeCount() - 1);
                work.setHasLiked(false);
                recyclerView.getAdapter().notifyItemChanged(position, new Object());
              }

              @Override
              public void onSuccess(Object obj) {
              }
            });
      }
    });

    HeaderAdapter headerAdapter = new HeaderAdapter(multiTypeAdapter);
    recyclerView.setAdapter(headerAdapter);

    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Adapter positions include the header rows, so the header count is subtracted to index
        // into items. With 5 headers and a span count of 2, position 3 gives -2, a header, so span
        // 2; position 5 gives index 0, the FindBoard, so span 2; position 6 gives a work, so span
        // 1.
        int index = position - headerAdapter.getHeaderCount();
        if (index < 0) {
          return layoutManager.getSpanCount();
        }

        if (items.get(index) instanceof FindBoard) {
          return layoutManager.getSpanCount();
        } else {
          return 1;
        }
      }
    });
    // The decoration reads the same items list, so it sees each append without being replaced.
    recyclerView.addItemDecoration(SpacingDecorations.createDecoration(getContext(), items));

    // Header views are added in this order, banner first and config last, each attached through
    // pullRefreshHelper.
    recyclerView.addHeaderView(pullRefreshHelper.attachView(new FindBannerFragment(this), recyclerView));
    recyclerView.addHeaderView(pullRefreshHelper.attachView(new DailyKnowledgeFragment(this), recyclerView));
    recyclerView.addHeaderView(pullRefreshHelper.attachView(new FindPracticeFragment(this), recyclerView));
    recyclerView.addHeaderView(pullRefreshHelper.attachView(new FindDubbingFragment(this), recyclerView));
    recyclerView.addHeaderView(pullRefreshHelper.attachView(new FindConfigFragment(this), recyclerView));
  }

  /**
   * Requests one page of the album with the base page size. A failure only stops the refresh
   * indicator and leaves items and currentPage as they were.
   */
  private void loadRecommendWorks(final int page) {
    ApiClient.getInstance().getAlbumWorks("recommend_works", "manual", page,
        BaseSupportFragment.pageSize)
        .compose(LoadingTransformer.create(this, false))
        .subscribe(new ActionSubscriber(this) {
          @Override
          public void onFailure(ApiError error) {
            super.onFailure(error);
            refreshLayout.refreshComplete();
          }

          @Override
          public void onSuccess(Object obj) {
            handleAlbum(((BaseJsonResponse<Album>) obj).getData());
          }

          public void handleAlbum(Album album) {
            refreshLayout.refreshComplete();
            // A null works list ends the refresh but changes neither items nor the paging state.
            List newWorks = album.getWorks();
            if (newWorks == null) {
              return;
            }

            // Page 0 empties the list and inserts one full-width FindBoard row, but only when the
            // page has works. An empty first page therefore leaves the grid with headers only.
            if (page == 0) {
              items.clear();
              recyclerView.getAdapter().notifyDataSetChanged();
              if (!album.getWorks().isEmpty()) {
                items.add(FindBoard.buildDubbingBoard());
                hasMore = true;
              }
            }
            items.addAll(newWorks);
            // currentPage becomes page + 1; after loading page 0 it is 1, so the next onLoadMore
            // asks for page 1.
            currentPage = page;
            currentPage++;

            recyclerView.getAdapter().notifyDataSetChanged();
            // A full page suggests more may follow. With a page size of 20, 20 works sets hasMore
            // to true and 12 sets it to false.
            hasMore = newWorks.size() >= BaseSupportFragment.pageSize;
          }
        });
  }

  @Override
  public String getPageName() {
    return "learn_at_home_overview";
  }

  /**
   * Opens a transaction only when none is open and the page name is non-empty, and closes it only
   * when one is open, clearing the id. Repeated calls with the same value therefore send nothing
   * further.
   */
  private void trackPageVisibility(boolean isVisible) {
    if (isVisible) {
      if (pageLogId == null && StringUtils.isNotEmpty(getPageName())) {
        pageLogId = LogCollector.transaction(
            "page.begin", getPageName(), getPageBeginParams(), null
        );
      }
    } else {
      if (pageLogId != null && StringUtils.isNotEmpty(getPageName())) {
        LogCollector.transaction(
            "page.end", getPageName(), getPageEndParams(), pageLogId
        );
        pageLogId = null;
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The hint can arrive before onInitView has created pullRefreshHelper, hence the null check.
    if (pullRefreshHelper != null) {
      pullRefreshHelper.setEnabled(isVisibleToUser);
    }

    trackPageVisibility(isVisibleToUser);

    // The count of loaded pages is tracked whenever the page is hidden, except on the very first
    // hint.
    if (!isVisibleToUser && hasShownVisibility) {
      FindTracker.trackPageCount(currentPage, getPageName());
    }
    hasShownVisibility = true;
  }

  @Override
  public void onPrimaryAction() {
    // Primary and secondary actions drive the same begin and end tracking as visibility hints.
    trackPageVisibility(true);
  }

  @Override
  public void onSecondaryAction() {
    trackPageVisibility(false);
  }
}
