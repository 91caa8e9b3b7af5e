/*
 * Lists past daily-knowledge items page by page, with pull-to-load-more. Each loaded page is
 * appended to the adapter, and the inherited currentPage and loadMoreDisabled fields track paging.
 * A page shorter than defaultPageSize ends loading and shows a "no more" footer. Tapping an item
 * opens DailyKnowledgeActivity with that item as a serializable extra, so the detail screen skips
 * its own fetch.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpacingItemDecoration;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.DailyKnowledge;
import com.anyang.android.student.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DailyKnowledgeAdapter;
import app.page.PullRefreshActivity;
import subscriber.ActionSubscriber;
import common.LoadingTransformer;

@Route(path = "/dailyknowledge/historylist")
public class DailyKnowledgeListActivity extends PullRefreshActivity
    implements ItemClickListener {

  private Alo7RecyclerView recyclerView;

  private DailyKnowledgeAdapter adapter;

  /**
   * Further loads stay allowed until a short page sets loadMoreDisabled.
   */
  @Override
  protected boolean canLoadMore() {
    return !loadMoreDisabled;
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.LOAD_MORE;
  }

  /**
   * The pull gesture passes true and the first load from onCreate passes false; this flag only
   * chooses the second argument given to LoadingTransformer.
   */
  @Override
  public void onRefreshStarted() {
    loadHistory(true);
  }

  private void loadHistory(final boolean fromRefresh) {
    // Requests page currentPage, which advances only after a non-null reply, so a failed request
    // leaves the page number unchanged for the next attempt.
    ApiServiceFactory.getApiService()
        .getHistoryTips(currentPage, defaultPageSize)
        .compose(LoadingTransformer.forObservable(this, fromRefresh ? false : true))
        .subscribe(new ActionSubscriber<List<DailyKnowledge>>(this) {
          @Override
          public void onError(ApiError apiError) {
            // The pull indicator is stopped on failure as well as on success.
            refreshLayout.refreshComplete();
            super.onError(apiError);
          }

          @Override
          public void onSuccess(List<DailyKnowledge> dailyKnowledges) {
            onHistoryLoaded(dailyKnowledges);
          }

          public void onHistoryLoaded(List<DailyKnowledge> knowledges) {
            refreshLayout.refreshComplete();
            if (knowledges != null) {
              currentPage ++;
              // Items are appended rather than replaced. The notify goes to
              // recyclerView.getAdapter(), which is the HeaderAdapter wrapping this adapter.
              adapter.getData().addAll(knowledges);
              recyclerView.getAdapter().notifyDataSetChanged();

              // A short page means there is nothing more to load.
              loadMoreDisabled = knowledges.size() < defaultPageSize;

              if (loadMoreDisabled) {
                recyclerView.showLoadingEnd();
              } else {
                recyclerView.hideLoadingEnd();
              }
            }
          }
        });
  }

  private void initViews() {
    bindRefreshLayout(R.id.knowledge_list_ptr_layout);
    recyclerView = findViewById(R.id.knowledge_list);

    // Starts with an empty list that loadHistory fills; the recycler view holds a HeaderAdapter
    // wrapped around it.
    adapter = new DailyKnowledgeAdapter(new ArrayList<DailyKnowledge>());
    adapter.setOnItemClickListener(this);
    HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
    recyclerView.setAdapter(headerAdapter);
    recyclerView.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);

    SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, 1, false);
    recyclerView.addItemDecoration(itemDecoration);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setMiddleTextValue(getString(R.string.daily_knowledge));
    setWhiteBackground();
    // The layout must be set before initViews, because initViews looks up views by id.
    setContentView(R.layout.activity_daily_knowledge_list);
    initViews();
    loadHistory(false);
  }

  @Override
  public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
    // The position is used as an index into the inner adapter's list, which is where the click
    // listener was registered.
    DailyKnowledge knowledge = (DailyKnowledge) adapter.getData().get(position);
    getNavigator().to(DailyKnowledgeActivity.class)
        .putSerializable("KEY_DAILY_KNOWLEDGE", knowledge)
        .jump();
  }
}
