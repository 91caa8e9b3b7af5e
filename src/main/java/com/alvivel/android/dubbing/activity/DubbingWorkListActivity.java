/*
 * Shows the current user's dubbing works as a paged, pull-to-refresh list, and lets the user open,
 * publish or delete each work. loadWorks fetches the page at currentPage. It replaces the list on
 * page 0, appends later pages, and then advances currentPage; the refresh callbacks and a return
 * from the detail screen drive it. Publishing fetches the full work and opens the share screen,
 * and the work that screen returns replaces the row at clickedPosition. Deleting goes through a
 * long-press context menu whose item order carries the row position. A sticky event-bus
 * subscription patches a row when a liked work is updated elsewhere.
 */
package com.alvivel.android.dubbing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.dubbing.DubbingBaseActivity;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.SingleTypeAdapter;
import com.alvivel.android.library.view.recyclerview.SpacingItemDecoration;
import com.alvivel.android.library.view.recyclerview.ViewHolder;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import api.ApiClient;

import collection.CollectionUtils;

import config.PageConfig;

import app.dubbing.binding.MyDubbingWorkBinding;

import utils.DateUtils;

import event.WorkLikedEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import subscriber.ActionSubscriber;
import callback.RequestCallback;

import text.StringUtils;

import com.alvivel.android.student.util.UserSession;
import common.LoadingTransformer;

import ui.ViewUtils;

import java.util.List;

@Route(path = "/dubbing/mine")
public class DubbingWorkListActivity extends DubbingBaseActivity {

  /**
   * Set once any delete succeeds, so that back navigation returns RESULT_OK and the caller can
   * tell the list changed.
   */
  protected boolean workDeleted;
  /**
   * Adapter position of the row whose publish button was tapped; the row here is replaced when the
   * share screen returns with request code 8.
   */
  protected int clickedPosition;
  protected SingleTypeAdapter adapter;
  /**
   * sourceType and sourceId come from intent extras and are passed through to the work-list
   * request.
   */
  protected String sourceType;
  protected String sourceId;
  /**
   * Id of the work being published; fetchWorkThenShare reads it, so it must be set before that
   * call.
   */
  protected String selectedWorkId;

  /**
   * A subclass can override this to open a different detail screen when a row is tapped.
   */
  protected Class getDetailActivityClass() {
    return DubbingWorkDetailActivity.class;
  }

  private void onPublishClick(Work work, int position, View view) {
    // Nothing happens for a null work or an empty id, because the share step fetches the work by
    // this id.
    if (work == null || !StringUtils.isNotEmpty(work.getId())) return;
    selectedWorkId = work.getId();
    this.clickedPosition = position;
    fetchWorkThenShare();
  }

  private void onCreateItemContextMenu(
      ViewHolder holder, ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo info) {
    // Group 0, item id 1, and the row's adapter position as the item order; onContextItemSelected
    // reads that order back to find which work to delete.
    contextMenu.add(0, 1, holder.getAdapterPosition(), getString(R.string.delete));
  }

  private void onWorkItemClick(Work work, View view) {
    if (work == null) return;

    LogDataMap data = new LogDataMap();
    data.put("content_id", work.getId());
    data.put("title", work.getTitle());
    LogCollector.event("click", getPageName() + ".cell", data);

    // Request code 6 makes onActivityResult reload from the first page when the detail screen
    // returns RESULT_OK.
    getActivityJumper().to(getDetailActivityClass())
        .putSerializable("key_work", work)
        .putInt("from", 1)
        .requestCode(6)
        .jump();
  }

  private void bindWorkItem(ViewHolder holder, int position, Work work) {
    Glide.with(this)
        .load(work.getCoverUrl())
        .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.common_corner_radius)))
        .into((ImageView) holder.getView(R.id.video_cover));

    TextView videoName = (TextView) holder.getView(R.id.video_name);
    videoName.setText(work.getTitle());

    TextView createdTimeView = (TextView) holder.getView(R.id.video_time);
    // The server's created-at string is parsed and then reformatted for display.
    createdTimeView.setText(DateUtils.format(DateUtils.parse(work.getCreatedAt())));

    View publishVideo = holder.getView(R.id.publish_video);
    publishVideo.setOnClickListener(
        view -> {
          onPublishClick(work, position, view);
        });

    TextView likeCountTextView = (TextView) holder.getView(R.id.dubbing_work_like_count);
    // Three display states: a blacklisted work shows a red banned notice in place of the like
    // count, an unreleased work shows only the publish button, and any other status shows the like
    // count in muted text.
    if (work.isInBlacklist()) {
      likeCountTextView.setVisibility(View.VISIBLE);
      publishVideo.setVisibility(View.INVISIBLE);
      likeCountTextView.setText(this.getString(R.string.video_baned));
      likeCountTextView.setTextColor(ContextCompat.getColor(this, R.color.light_red));
    } else if ("unreleased".equals(work.getStatus())) {
      publishVideo.setVisibility(View.VISIBLE);
      likeCountTextView.setVisibility(View.INVISIBLE);
    } else {
      likeCountTextView.setVisibility(View.VISIBLE);
      publishVideo.setVisibility(View.INVISIBLE);
      likeCountTextView.setTextColor(ContextCompat.getColor(this, R.color.black_alpha_35));
      likeCountTextView.setText(this.getString(R.string.praise_count, work.getLikeCount()));
    }

    // Listeners are reattached on every bind because holders are reused; each lambda captures this
    // bind's holder, work and position.
    holder.itemView.setOnCreateContextMenuListener(
        (contextMenu, view, info) ->
            onCreateItemContextMenu(holder, contextMenu, view, info));

    holder.itemView.setOnClickListener(view -> {
      onWorkItemClick(work, view);
    });
  }

  @Override
  protected boolean canLoadMore() {
    // loadMoreDisabled is recomputed after every successful page in loadWorks.
    return !loadMoreDisabled;
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.BOTH;
  }

  @Override
  public void onRefreshStarted() {
    // Keeps currentPage, so this fetches the page after the last one loaded instead of starting
    // over.
    loadWorks();
  }

  @Override
  public void onRefreshReset(PtrFrameLayout frameLayout) {
    // Starts again from page 0, so the response replaces the whole list.
    currentPage = 0;
    loadWorks();
  }

  @Override
  protected MyDubbingWorkBinding createViewBinding2() {
    return MyDubbingWorkBinding.inflate(getLayoutInflater());
  }

  /**
   * Builds the request for one page of the user's works; a subclass can override it to use another
   * source.
   */
  protected Observable buildWorkListRequest() {
    return ApiClient.getInstance().getMyWorks(UserSession.getPassportId(),
        currentPage, PageConfig.PAGE_SIZE, sourceType, sourceId);
  }

  public void loadWorks() {
    this.buildWorkListRequest()
        .compose(LoadingTransformer.observable(this, false))
        .subscribe(new ActionSubscriber<BaseJsonResponse<List<Work>>>(this) {
          @Override
          public void onFailure(ApiError apiError) {
            super.onFailure(apiError);
            refreshLayout.refreshComplete();
          }

          @Override
          public void onSuccess(BaseJsonResponse<List<Work>> response) {
            // An unsuccessful or data-less response only stops the spinner, and currentPage is not
            // advanced, so the same page is requested again next time.
            if (!response.isSuccess() || response.getData() == null) {
              refreshLayout.refreshComplete();
              return;
            }
            List<Work> workList = response.getData();

            // An empty first page clears the list, stops paging and shows the empty placeholder.
            // An empty later page falls through to the else branch, which just stops paging.
            if (CollectionUtils.isEmpty(workList) && currentPage == 0) {
              adapter.setItems(workList);
              loadMoreDisabled = true;
              ViewUtils.show(((MyDubbingWorkBinding) binding).emptyView);
              ((MyDubbingWorkBinding) binding).emptyView.setEmpty(
                  R.drawable.pic_empty_dub, getString(R.string.empty_dub_notice));
            } else {
              ViewUtils.hide(((MyDubbingWorkBinding) binding).emptyView);
              if (currentPage == 0) {
                adapter.setItems(workList);
              } else {
                adapter.addItems(workList);
              }

              // Paging stops once the list holds fewer items than full pages would give. For
              // example, with a page size of 10, after page index 1 the threshold is 20: 20 items
              // keep paging on, and 15 items (15 < 20) turn it off.
              loadMoreDisabled =
                  adapter.getItemCount()
                      < (currentPage + 1) * PageConfig.PAGE_SIZE;
              adapter.setNoMoreData(loadMoreDisabled);
            }

            // Advanced only after a successful response, so the next pull asks for the following
            // page.
            currentPage += 1;
            refreshLayout.refreshComplete();
          }
        });
  }

  protected Class getShareActivityClass() {
    return DubbingWorkShareActivity.class;
  }

  protected void fetchWorkThenShare() {
    // Fetches a fresh copy of the work by id, so the share screen receives the full model and not
    // the list item.
    ApiClient.getInstance().getWork(selectedWorkId)
        .compose(LoadingTransformer.observableWithFlags(this, true, false))
        .subscribe(new ActionSubscriber<Work>(this) {
          @Override
          public void onSuccess(Work work) {
            openShareActivity(work);
          }

          public void openShareActivity(Work work) {
            // Request code 8: the share screen returns the work in "key_work", and
            // onActivityResult puts it back at clickedPosition.
            getActivityJumper().to(getShareActivityClass())
                .requestCode(8)
                .putSerializable("key_work", work)
                .jump();
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK leave the list untouched.
    if (resultCode == RESULT_OK) {
      if (requestCode == 6) {
        currentPage = 0;
        loadWorks();
      }
      if (requestCode == 8) {
        Work modifiedWork = (Work) data.getSerializableExtra("key_work");
        if (adapter == null) {
          return;
        }
        adapter.updateItem(clickedPosition, modifiedWork);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // After any delete, closing returns RESULT_OK so the caller can refresh; otherwise back
    // behaves as usual.
    if (workDeleted) {
      this.setResult(RESULT_OK, new Intent());
      this.finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem menuItem) {
    // The order was set to the row's adapter position when the context menu was built.
    final int position = menuItem.getOrder();
    Work work = (Work) adapter.getItem(position);
    final String workId = work.getId();

    LogDataMap data = new LogDataMap();
    data.put("work_id", workId);
    LogCollector.event("click", getPageName() + ".delete", data);

    // The row is removed only in the success callback, after the server confirms the delete.
    ApiClient.getInstance().deleteWork(workId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(LoadingTransformer.completable(this, true))
        .subscribe(
            new RequestCallback() {
              @Override
              public void onSuccess() {
                workDeleted = true;
                adapter.removeItem(position);
              }
            });
    // The delete runs asynchronously, so this returns before the row is removed.
    return super.onContextItemSelected(menuItem);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    currentPage = 0;
    setWhiteBackground();
    sourceId = getIntent().getStringExtra("sourceId");
    sourceType = getIntent().getStringExtra("sourceType");

    // A non-empty sourceId selects the other page title.
    if (!TextUtils.isEmpty(sourceId)) {
      this.setMiddleTextValue(this.getString(R.string.dubbing_mine_work));
    } else {
      this.setMiddleTextValue(this.getString(R.string.dubbing_work));
    }
    bindRefreshLayout(R.id.work_list_ptr_layout);
    ((MyDubbingWorkBinding) binding).videoGridList.setLayoutManager(new LinearLayoutManager(this));
    // Registering the list lets each row's long-press listener show the delete item.
    registerForContextMenu(((MyDubbingWorkBinding) binding).videoGridList);

    // One item layout plus a footer layout; every bind casts the item to Work and hands it to
    // bindWorkItem.
    adapter =
        new SingleTypeAdapter(
            R.layout.dubbing_work_item, R.layout.no_more_footer,
            (holder, position, item) -> bindWorkItem(holder, position, (Work) item));

    ((MyDubbingWorkBinding) binding).videoGridList.setAdapter(adapter);
    ((MyDubbingWorkBinding) binding).videoGridList.addItemDecoration(
        new SpacingItemDecoration(this, LinearLayoutManager.VERTICAL, false));

    finishRefreshDelayed();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The bus is registered only while the screen is started; a sticky WorkLikedEvent posted while
    // it was stopped is delivered on the next register.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onWorkUpdated(WorkLikedEvent event) {
    // The sticky event is removed at once so a later registration does not apply it again.
    EventBus.getDefault().removeStickyEvent(event);
    if (event.getWork() == null) return;

    Work modifiedWork = event.getWork();
    // Linear search by work id; an update for a work that is not in the loaded pages is ignored.
    int index = -1;
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (StringUtils.equals(
          modifiedWork.getId(), ((Work) adapter.getItem(i)).getId())) {
        index = i;
        break;
      }
    }
    if (index != -1) {
      adapter.updateItem(index, modifiedWork);
    }
  }
}
