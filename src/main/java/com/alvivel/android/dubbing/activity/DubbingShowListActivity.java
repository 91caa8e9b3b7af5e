/*
 * Shows a pull-to-refresh list of the dubbing works in one album, identified by entityId and
 * reached through the "/dubbing/worklist" route. onCreate closes the screen when the id is empty;
 * otherwise it starts loadWorks and builds a header-wrapped list over the shared works list. Each
 * response for page 0 clears the list and binds the header and title. Every non-empty page is then
 * appended and re-sorted, and an empty page shows the end footer. While started, the activity
 * takes sticky WorkLikedEvent updates and swaps the matching work in place. Tapping a row logs the
 * click and opens the work's detail screen.
 */
package com.alvivel.android.dubbing.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.view.DubbingListHeader;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dubbing.list.WorkAdapter;
import annotation.DubbingPage;
import api.ApiClient;
import base.BaseListActivity;
import app.dubbing.binding.DubbingWorkListBinding;
import collection.CollectionUtil;
import event.WorkLikedEvent;
import subscriber.ActionSubscriber;
import common.LoadingTransformer;

@DubbingPage
@Route(
    path = "/dubbing/worklist",
    extras = 100
)
public class DubbingShowListActivity extends BaseListActivity<DubbingWorkListBinding> implements ItemClickListener {

  /**
   * Package-private so the ARouter injector can assign it. onCreate then reads the same "entityId"
   * extra again, and the value is sent as the album id in every request.
   */
  String entityId;
  Alo7RecyclerView recyclerView;
  private WorkAdapter workAdapter;
  private HeaderAdapter headerAdapter;
  private DubbingListHeader header;
  /**
   * Backing list passed to WorkAdapter. Every change to it is followed by a notify call on the
   * RecyclerView's adapter, whose positions are offset by the header rows.
   */
  private List<Work> works = new ArrayList<>();

  /**
   * Requests the page held in currentPage (kept by the base list class) with the fixed arguments
   * "manual" and 0. showLoading only decides whether the loading transformer shows its indicator.
   */
  private void loadWorks(boolean showLoading) {
    ApiClient.getInstance()
        .getAlbumWorks(entityId, "manual", currentPage, 0)
        .compose(LoadingTransformer.create(this, showLoading))
        .subscribe(
            new ActionSubscriber<BaseJsonResponse<Album>>(this) {
              @Override
              public void onApiError(ApiError apiError) {
                super.onApiError(apiError);
                // Ends the pull-to-refresh animation on failure as well, so the indicator does not
                // stay spinning.
                binding.workListPtrLayout.finishRefresh();
              }

              @Override
              public void onSuccess(BaseJsonResponse<Album> response) {
                handleResponse(response);
              }

              public void handleResponse(BaseJsonResponse<Album> albumBaseJsonResponse) {
                binding.workListPtrLayout.finishRefresh();
                Album album = albumBaseJsonResponse.getData();
                // A null album changes nothing except ending the refresh: no works, footer or
                // count are updated.
                if (album != null) {
                  // The first page replaces the works loaded so far; the header and toolbar
                  // title are bound only from its album data.
                  if (currentPage == 0) {
                    works.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    header.bindAlbum(album);
                    binding.dummyTitleLayout.setTitle(album.getName());
                  }
                  if (CollectionUtil.isNotEmpty(album.getWorks())) {
                    works.addAll(album.getWorks());
                    // Sorting runs over the whole accumulated list, so works from a later page can
                    // move ahead of ones already shown.
                    Work.sortByPosition(works);
                    recyclerView.getAdapter().notifyDataSetChanged();

                    // Passes only the size of this page, not the total number of works loaded so
                    // far.
                    onPageLoaded(album.getWorks().size(), recyclerView);
                  } else {
                    // An empty page shows the end view, which onCreate sets to no_more_footer.
                    showLoadEnd(recyclerView);
                  }
                  // The count text comes from the response meta, not from works.size(), and is
                  // refreshed with every page.
                  header.setVideoCountText(Album.getWorkCount(albumBaseJsonResponse.getMeta()),false);
                }
              }
            });
  }

  @Override
  public void onRefreshStarted() {
    loadWorks(false);
  }

  @Override
  protected DubbingWorkListBinding createViewBinding() {
    return DubbingWorkListBinding.inflate(getLayoutInflater());
  }

  public void onBackClick(View view) {
    onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection fills entityId from the extras before the base setup runs. The field is read again
    // from the intent a few lines below.
    ARouter.getInstance().inject(this);
    super.onCreate(savedInstanceState);
    entityId = getIntent().getStringExtra("entityId");
    recyclerView = binding.videoGridList;
    // A null or empty id closes the screen before any list setup or request, so no request is ever
    // sent without an album id.
    if (StringUtils.isEmpty(entityId)) {
      finish();
      return;
    }

    prepareList();
    loadWorks(true);
    workAdapter = new WorkAdapter(works, false);
    workAdapter.setOnItemClickListener(this);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    // The header sits in front of the works, so adapter positions exceed list indices by the
    // header count. onItemClick and onWorkUpdated correct for this.
    headerAdapter = new HeaderAdapter(workAdapter);
    header = new DubbingListHeader(this);
    headerAdapter.addHeaderView(header);

    recyclerView.setAdapter(headerAdapter);
    binding.dummyTitleLayout.setupWithHeader(header);

    recyclerView.setLoadingEndView(R.layout.no_more_footer);
    binding.dummyTitleLayout.setNavigationOnClickListener(this::goBack);
    // Makes this activity the refresh handler, so a pull calls onRefreshStarted and reloads
    // without the loading indicator.
    binding.workListPtrLayout.setPtrHandler(this);
  }

  private void goBack(View view) {
    onBackPressed();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration lasts only from onStart to onStop. Because the subscriber is sticky, an event
    // posted while the screen was stopped is still delivered on the next register.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void setupToolbar() {
    setAppBarVisibility(View.GONE);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onWorkUpdated(WorkLikedEvent event) {
    // Removing the sticky event stops it from being delivered again at the next onStart.
    EventBus.getDefault().removeStickyEvent(event);
    if (event.getWork() == null) {
      return;
    }
    Work targetWork = event.getWork();
    int targetPosition = -1;
    // Matches by id using the null-tolerant StringUtils.equals and keeps only the first match.
    for (int i = 0; i < works.size(); i++) {
      if (StringUtils.equals(targetWork.getId(), works.get(i).getId())) {
        targetPosition = i;
        break;
      }
    }
    if (targetPosition != -1) {
      works.remove(targetPosition);
      works.add(targetPosition, targetWork);
      // Adds the header count to the list index. For example, with one header row a work at index
      // 2 is refreshed at adapter position 3.
      recyclerView.getAdapter().notifyItemChanged(targetPosition + recyclerView.getHeaderCount());
    }
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int adapterPosition) {
    // Converts the adapter position back to a list index. For example, with one header row, a tap
    // at position 1 opens works[0].
    Work work = works.get(adapterPosition - headerAdapter.getHeaderCount());
    LogDataMap map = new LogDataMap();
    map.put("content_id", work.getId());
    map.put("title", work.getTitle());
    LogCollector.event(
        "click", getPageName() + ".cell", map);
    // Sends the whole Work object under "key_work" along with from = 0, instead of only its id.
    router().target(DubbingWorkDetailActivity.class)
        .withObject("key_work", work)
        .withInt("from", 0)
        .start();
  }
}
