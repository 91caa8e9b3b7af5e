/*
 * Shows a paged list of custom activity items under a collapsing app bar, using load-more-only
 * pull behaviour. loadCustomList fetches pageSize items, from page 1 on reload and from
 * currentPage otherwise. It appends them, then updates currentPage, the load-more footer and the
 * empty view. Tapping an item sets needRefresh, so onResume reloads page 1 on return. The tap then
 * opens the item's path through Router, or in a web view for http paths. onOffsetChanged records
 * whether the app bar is expanded, collapsed or in between.
 */
package com.alvivel.android.student.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.commonlib.operation.model.CustomItem;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.android.material.appbar.AppBarLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CustomItemAdapter;

import app.service.ActivityApiHolder;

import app.databinding.SignListBinding;

import statusbar.StatusBarUtils;

import app.page.ViewBindingActivity;

import router.Router;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

@Route(path = "/signactivity/home")
public class CustomListActivity extends ViewBindingActivity<SignListBinding>
    implements ItemClickListener, AppBarLayout.OnOffsetChangedListener {
  private CustomItemAdapter adapter;
  /**
   * Set only by onOffsetChanged, and stays null until the first offset callback.
   */
  private CollapsingToolbarLayoutState appBarState;
  /**
   * Set by every item click and cleared in onResume, which then reloads the list from page 1.
   */
  private boolean needRefresh;

  private void onNavigationClick(View view) {
    onBackPressed();
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.LOAD_MORE;
  }

  @Override
  protected SignListBinding createViewBinding2() {
    return SignListBinding.inflate(getLayoutInflater());
  }

  @Override
  public void onRefreshTrigger(PtrFrameLayout frame) {
    super.onRefreshTrigger(frame);
    // Loads currentPage and appends it to the current items.
    loadCustomList(false, false);
  }

  @Override
  public void onRefreshReset(PtrFrameLayout frame) {
    super.onRefreshReset(frame);
    // Reloads page 1 and replaces the current items.
    loadCustomList(true, false);
  }

  private void loadCustomList(final boolean reload, boolean showLoading) {
    ActivityApiHolder.getActivityApi()
        .getCustomList(pageSize, reload ? 1 : currentPage)
        .compose(LoadingTransformer.create(this, showLoading))
        .subscribe(
            new ActionSubscriber(this) {

              @Override
              public void onFailure(ApiError error) {
                super.onFailure(error);
                refreshLayout.refreshComplete();
              }

              public void onDataLoaded(BaseJsonResponse<List<CustomItem>> response) {
                refreshLayout.refreshComplete();
                // Setting 1 before the increment leaves currentPage at 2 after a reload. The next
                // load-more then asks for page 2, then page 3, and so on.
                if (reload) {
                  adapter.clear();
                  currentPage = 1;
                }
                currentPage++;
                List<CustomItem> list = response.getData();
                adapter.getData().addAll(list);
                binding.recyclerView.getAdapter().notifyDataSetChanged();
                // A page shorter than pageSize disables load-more and shows the end footer. For
                // example, with a page size of 10, getting 7 back ends loading.
                loadMoreDisabled = list.size() < pageSize;
                if (loadMoreDisabled) {
                  binding.recyclerView.showLoadingEnd();
                } else {
                  binding.recyclerView.resetLoadingState();
                }
                // When there are no items at all, the empty view is shown and the loading state
                // set just above is reset.
                if (adapter.getData().size() == 0) {
                  binding.emptyView.setVisibility(View.VISIBLE);
                  binding.recyclerView.resetLoadingState();
                } else {
                  binding.emptyView.setVisibility(View.GONE);
                }
              }

              @Override
              public void onSuccess(Object object) {
                onDataLoaded((BaseJsonResponse<List<CustomItem>>) object);
              }
            });
  }

  @Override
  protected void bindPtrHandler(View container) {
    // The handler is always bound to the recycler view, whatever container is passed in.
    super.bindPtrHandler(binding.recyclerView);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setAppBarVisibility(View.GONE);
    bindRefreshLayout(R.id.ptr_layout);

    applyStatusBarStyle();
    setAppBarVisibility(View.GONE);
    setSupportActionBar(binding.toolbarMall);
    ((ViewGroup.MarginLayoutParams) binding.toolbarMall.getLayoutParams()).topMargin =
        StatusBarUtils.getStatusBarHeight();
    // set toolbar title color
    binding.toolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
    binding.toolbarLayout.setExpandedTitleColor(Color.WHITE);
    //不显示标题
    binding.toolbarLayout.setTitleEnabled(false);
    binding.appBar.addOnOffsetChangedListener(this);
    binding.toolbarMall.setNavigationOnClickListener(this::onNavigationClick);

    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new CustomItemAdapter(new ArrayList<>());
    HeaderAdapter wrapperAdapter = new HeaderAdapter(adapter);
    adapter.setOnItemClickListener(this);
    binding.recyclerView.setAdapter(wrapperAdapter);
    binding.recyclerView.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);
    binding.emptyView.setImageResource(R.drawable.pic_sign_empty);
    binding.emptyView.setText(getString(R.string.empty_activity));
    // load first data page
    loadCustomList(false, true);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (needRefresh) {
      needRefresh = false;
      loadCustomList(true, false);
    }
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    needRefresh = true;
    // Subtracts the wrapper's header views to turn the adapter position into an index into the
    // adapter data.
    int realPosition = position - binding.recyclerView.getHeaderCount();
    List<CustomItem> list = adapter.getData();
    CustomItem talesActivityItem = list.get(realPosition);
    String path = talesActivityItem.getPath();
    // Paths the Router can handle open through it, and paths starting with "http" open in
    // OperationWebViewActivity. Any other path opens nothing but is still logged.
    if (Router.canHandle(path)) {
      Router.open(this, path);
    } else if (path.startsWith("http")) {
      navigator().to(OperationWebViewActivity.class).putString("sourceUrl", path).navigate();
    }
    logActivityClick(talesActivityItem);
  }

  private void logActivityClick(CustomItem talesItem) {
    if (talesItem != null) {
      LogDataMap map = new LogDataMap();
      map.put("activity_id", talesItem.getId());
      int activityStatus = talesItem.getActivityStatus();
      // A negative status logs not_start, 0 logs in_progress, and any positive value logs closed.
      String logState =
          activityStatus < 0 ? "not_start" : activityStatus == 0 ? "in_progress" : "closed";
      LogCollector.event(getPageName() + ".punch_activity_click", logState, map);
    }
  }

  private enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    // An offset of 0 means expanded, and an absolute offset at or past the total scroll range
    // means collapsed. Anything between is intermediate. For example, with a range of 300, -300 is
    // collapsed and -120 is intermediate.
    if (verticalOffset == 0) {
      if (appBarState != CollapsingToolbarLayoutState.EXPANDED) {
        appBarState = CollapsingToolbarLayoutState.EXPANDED;
      }

    } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
      if (appBarState != CollapsingToolbarLayoutState.COLLAPSED) {
        appBarState = CollapsingToolbarLayoutState.COLLAPSED;
      }

    } else {
      if (appBarState != CollapsingToolbarLayoutState.INTERNEDIATE) {
        appBarState = CollapsingToolbarLayoutState.INTERNEDIATE;
      }
    }
  }
}
