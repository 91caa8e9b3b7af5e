/*
 * Lists operation events fetched from OperationActivityHelper, with pull-down refresh and no
 * load-more. initViews wraps an OperationEventAdapter built on the events list in a HeaderAdapter,
 * so initViews must run before any load. loadEvents refills that list in place and then updates
 * the empty page, the end footer and the refresh indicator. A tap on a clickable event is logged,
 * and when the event has a URL it opens in OperationWebViewActivity with its share details.
 */
package com.alvivel.android.student.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.BaseAdapter;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpaceItemDecoration;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.helper.OperationActivityHelper;
import com.alvivel.android.student.model.OperationEvent;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import app.databinding.OperationCenterBinding;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.OperationEventAdapter;

import subscriber.ActionSubscriber;

import collection.CollectionUtils;

import common.LoadingTransformer;

import app.page.ViewBindingActivity;

import app.launcher.ActivityLauncher;

@Route(path = "/activity/home")
public class OperationCenterActivity extends ViewBindingActivity<OperationCenterBinding> implements ItemClickListener {

  /**
   * Never reassigned: loadEvents clears and refills this same list, then notifies the list's
   * adapter.
   */
  protected List events = new ArrayList<>();

  @Override
  protected OperationCenterBinding createViewBinding2() {
    return OperationCenterBinding.inflate(getLayoutInflater());
  }

  protected void loadEvents() {
    OperationActivityHelper.getOperationActivityHelper()
        .getOperationActivities()
        .compose(LoadingTransformer.forObservable(this, false))
        .subscribe(
            new ActionSubscriber(this) {

              @Override
              public void onError(ApiError error) {
                super.onError(error);
              }

              @Override
              public void onNext(Object o) {
                onEventsLoaded((List) o);
              }

              // Clearing and notifying come first, so a null or empty response leaves an empty
              // list on screen instead of the previous events.
              public void onEventsLoaded(List operationEvents) {
                events.clear();
                getBinding().operationEventListView.getAdapter().notifyDataSetChanged();
                if (CollectionUtils.isNotEmpty(operationEvents)) {
                  events.addAll(operationEvents);
                  getBinding().operationEventListView.getAdapter().notifyDataSetChanged();
                }
                // Once the data is in place, the empty view, the end footer, the refresh indicator
                // and the base refresh are updated in that order.
                updateEmptyView();
                updateLoadMoreState();
                refreshLayout.refreshComplete();
                refresh();
              }
            });
  }

  @Override
  protected boolean canLoadMore() {
    // All events arrive in one request, so there is never a further page to load.
    return false;
  }

  protected void initViews() {
    setMiddleText(R.string.operation_event_list_title);
    setRefreshLayout(getBinding().operationEventListPtrLayout);
    BaseAdapter adapter = new OperationEventAdapter(events);
    adapter.setOnItemClickListener(this);
    // The header wrapper shifts adapter positions by the header count, which onItemClick subtracts
    // again.
    HeaderAdapter headAdapter = new HeaderAdapter(adapter);
    getBinding().operationEventListView.setLayoutManager(new LinearLayoutManager(this));
    getBinding()
        .operationEventListView
        .addItemDecoration(
            new SpaceItemDecoration(
                getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_item_gap)));
    getBinding().operationEventListView.setAdapter(headAdapter);
    getBinding().operationEventListView.setLoadingEndView(
        com.alvivel.android.commonlib.R.layout.no_more_footer);

    getBinding().defaultPage.setText(getString(R.string.operation_event_empty));
    getBinding().defaultPage.setImageResource(
        com.alvivel.android.library.R.drawable.img_empty_content);
  }

  protected void updateEmptyView() {
    if (CollectionUtils.isEmpty(events)) {
      getBinding().defaultPage.setVisibility(View.VISIBLE);
    } else {
      getBinding().defaultPage.setVisibility(View.GONE);
    }
  }

  protected void updateLoadMoreState() {
    // The "no more" footer is shown whenever at least one event is listed, because the whole list
    // comes in one response.
    if (events.size() >= 1) {
      getBinding().operationEventListView.showLoadingEnd();
    } else {
      getBinding().operationEventListView.hideLoadingEnd();
    }
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.REFRESH;
  }

  @Override
  public void onRefreshStarted() {}

  @Override
  public void onRefreshReset(PtrFrameLayout frame) {
    super.onRefreshReset(frame);
    loadEvents();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setWhiteBackground();
    initViews();
    showLoading();
    loadEvents();
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
    // Converts the adapter position to an events index; e.g. with one header, position 3 becomes
    // index 2 and is logged as position 3, which is one-based.
    position = position - getBinding().operationEventListView.getHeaderCount();
    if (position >= 0 && position < events.size()) {
      OperationEvent event = (OperationEvent) events.get(position);
      if (event != null && event.isClickable()) {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("position", position + 1);
        dataMap.put("activity_id", event.getId());
        LogCollector.event("click", getPageName() + ".activity_area", dataMap);
        // The click is logged even when the event has no URL; in that case nothing opens.
        if (TextUtils.isEmpty(event.getUrl())) {
          return;
        }
        ActivityLauncher launcher =
            getNavigator().navigate(OperationWebViewActivity.class)
                .putString("source", "activity_area")
                .putString("pageTitle", event.getName())
                .putString("sourceUrl", event.getUrl())
                .putBoolean("shareable", event.isShareable());

        // The share fields are added to the launch only for shareable events; the shareable flag
        // itself is always passed.
        if (event.isShareable()) {
          launcher
              .putString("shareTitle", event.getShareTitle())
              .putString("shareIconUrl", event.getShareIconUrl())
              .putString("shareContent", event.getShareContent());
        }
        launcher.launch();
      }
    }
  }
}
