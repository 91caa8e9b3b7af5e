/*
 * Shows a paged list of student tasks with a given status, UNFINISHED or FINISHED, filtered by a
 * list of types. Both factory methods store these values in the arguments, and setArguments copies
 * them into fields. Every onResume and every pull-to-refresh reload page 1 and replace the list,
 * while load-more requests currentPage and appends. loadTasks resets paging state before each
 * request. On success it advances currentPage, sets hasMore, and switches between the list and the
 * empty page. Tapping a task hands it to TaskJumperUtil.
 */
package com.alvivel.android.student.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.fragment.BaseSupportFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpaceItemDecoration;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.Paging;
import com.alvivel.android.student.model.StudentTask;
import com.alvivel.android.student.model.util.TaskJumperUtil;
import com.anyang.android.student.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StudentTaskAdapter;

import collection.CollectionUtils;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import ui.ViewUtils;

public class TaskFragment extends BaseSupportFragment implements ItemClickListener {
  private Alo7RecyclerView recyclerView;
  /**
   * True until the first onResume completes.
   */
  private boolean firstLoad = true;
  private StudentTaskAdapter adapter;
  private String status;
  private DefaultPage emptyPage;
  /**
   * Task types sent with every request. onRefresh and onLoadMore pass the stored value back
   * through resetPaging, so it stays the same.
   */
  private ArrayList types;

  public static TaskFragment newUnfinishedInstance(ArrayList types) {
    TaskFragment studentTaskFragment = new TaskFragment();
    Bundle bundle = new Bundle();
    bundle.putString("status",
        "UNFINISHED");
    bundle.putStringArrayList("types", types);
    studentTaskFragment.setArguments(bundle);
    return studentTaskFragment;
  }

  public static TaskFragment newFinishedInstance(ArrayList types) {
    TaskFragment studentTaskFragment = new TaskFragment();
    Bundle bundle = new Bundle();
    bundle.putString("status",
        "FINISHED");
    bundle.putStringArrayList("types", types);
    studentTaskFragment.setArguments(bundle);
    return studentTaskFragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_task;
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    // Both pull-to-refresh and load-more are enabled.
    return PtrFrameLayout.Mode.BOTH;
  }

  @Override
  public void onLoadMore() {
    // Appends the next page: refresh is false, and currentPage was already advanced by the last
    // successful response.
    loadTasks(false, false, types, currentPage);
  }

  @Override
  public void onRefresh(PtrFrameLayout in) {
    super.onRefresh(in);
    // Reloads page 1 without the progress bar and replaces the list with the result.
    loadTasks(false, true, types, 1);
  }

  @Override
  public void initView(View view) {
    initViews();
  }

  private void initViews() {
    emptyPage = (DefaultPage) rootView.findViewById(R.id.default_page);
    emptyPage.setImageResource(R.drawable.ic_tasks_empty);
    // status was set earlier by setArguments, which the factories call before the fragment is
    // shown. The comparison ignores case.
    if ("FINISHED".equalsIgnoreCase(status)) {
      emptyPage.setText(getString(R.string.no_tak));
    } else {
      emptyPage.setText(getString(R.string.no_pending_task));
    }
    initPtrFrameLayout(R.id.ptr_layout);
    recyclerView = (Alo7RecyclerView) rootView.findViewById(R.id.recycler_view);
    recyclerView.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);
    adapter = new StudentTaskAdapter(new ArrayList<StudentTask>());
    adapter.setOnItemClickListener(this);

    // Spacing between cards uses a dimension from the dubbing module's resources.
    recyclerView.addItemDecoration(
        new SpaceItemDecoration(getResources()
            .getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.margin_big)));
    recyclerView.setAdapter(adapter);
  }

  private void resetPaging(int page, ArrayList types) {
    currentPage = page;
    this.types = types;
    // More pages are assumed until a response shows otherwise. The list is made visible again in
    // case an earlier empty first page hid it.
    hasMore = true;
    ptrFrameLayout.setVisibility(View.VISIBLE);
    emptyPage.setVisibility(View.GONE);
  }

  public void loadTasks(boolean showProgressbar, boolean refresh, ArrayList types, int page) {
    // Saved before resetPaging moves currentPage, so that a failed request can restore the earlier
    // position.
    final int previousPage = currentPage;
    resetPaging(page, types);
    ApiServiceFactory.getApiService().getStudentTasks(status, types, currentPage, PAGE_SIZE)
        .compose(LoadingTransformer.create(this, showProgressbar))
        .subscribe(new ActionSubscriber<BaseJsonResponse>(this) {
          @Override
          public void onApiError(ApiError apiError) {
            super.onApiError(apiError);
            // Keeps the larger page. If a refresh from page 1 fails while page 3 was next,
            // currentPage becomes max(1, 3) = 3, and load-more continues where it stopped.
            currentPage = Math.max(currentPage, previousPage);
            ptrFrameLayout.refreshComplete();
          }

          @Override
          public void onResponse(BaseJsonResponse response) {
            ptrFrameLayout.refreshComplete();
            // The footer is hidden first and shown again below only when this page turns out to be
            // the last.
            recyclerView.hideLoadingEndView();
            Paging paging = (Paging) response
                .getData();
            List result = paging.getResult();
            // an empty first page shows the empty view instead of the list
            if (currentPage == 1 && CollectionUtils.isEmpty(result)) {
              ptrFrameLayout.setVisibility(View.INVISIBLE);
              emptyPage.setVisibility(View.VISIBLE);
              return;
            }
            if (refresh) {
              // Cleared and announced before the new rows are added, so a refresh replaces the
              // list instead of appending to it.
              adapter.getData().clear();
              recyclerView.getAdapter().notifyDataSetChanged();
            }
            // Advances only once a response is accepted, so currentPage always names the next page
            // to fetch.
            currentPage++;
            adapter.getData().addAll(result);
            recyclerView.getAdapter().notifyDataSetChanged();

            // A short page ends paging. With PAGE_SIZE 20, a result of 20 keeps hasMore true,
            // while 12 sets it false and shows the no-more footer.
            hasMore = result.size() >= PAGE_SIZE;
            if (hasMore) {
              recyclerView.hideLoadingEndView();
            } else {
              recyclerView.showLoadingEndView();
            }
          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();
    // the progress bar is shown only on the first load
    loadTasks(firstLoad, true, types, 1);
    firstLoad = false;
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
    ViewUtils.preventDoubleClick(view, 1000);
    StudentTask studentTask = (StudentTask) adapter.getData().get(position);
    TaskJumperUtil.jump(getActivity(), studentTask, "");
  }

  @Override
  public void setArguments(@Nullable Bundle args) {
    super.setArguments(args);
    if (null != args) {
      status = args.getString("status");
      types = args.getStringArrayList("types");
    }
  }
}
