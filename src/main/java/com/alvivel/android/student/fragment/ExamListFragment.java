/*
 * Shows a paged list of exams, either open exams or exam reports, chosen by the EXAM_TYPE argument
 * that newInstance stores. initView reads the arguments, builds the list inside a HeaderAdapter,
 * and requests the first page. Load-more and pull-to-refresh both go through loadExams, and
 * appendExams merges each response into the adapter and moves currentPage forward. Item clicks go
 * to the hosting context, which onAttach requires to implement the item listener. A RefreshEvent
 * posted on the default EventBus triggers a refresh while the fragment is registered between
 * onCreate and onDestroy.
 */
package com.alvivel.android.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alvivel.android.library.fragment.BaseSupportFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.view.ExamItemView;
import com.anyang.android.student.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.adapter.ExamAdapter;

import subscriber.ActionSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.LoadingTransformer;

import event.RefreshEvent;

public class ExamListFragment extends BaseSupportFragment {

  private ExamItemView.ExamItemListener itemClickListener;
  private Alo7RecyclerView recyclerView;
  private ExamAdapter adapter;
  private HeaderAdapter wrapperAdapter;
  private DefaultPage emptyPage;

  /**
   * Status sent to the exam API. The default matches examType 0, so with no arguments the fragment
   * asks for unclosed exams.
   */
  private String examStatus = "unclosed";
  // 0: open exams, 1: exam reports
  private int examType;
  /**
   * Text for the empty page. It stays null when there are no arguments or when examType is neither
   * 0 nor 1.
   */
  private String emptyText;


  @Override
  public int getLayoutId() {
    return R.layout.fragment_exam_list;
  }

  @Override
  public void initView(View view) {
    // Arguments are read before loading because loadExams sends examStatus. The first load shows
    // the progress bar and does not clear the list.
    initArguments();
    initViews();
    loadExams(false, true);
  }

  @Override
  protected void setRefreshTarget(View view) {
    // Ignores the view passed in and always makes the recycler view the refresh target.
    super.setRefreshTarget(recyclerView);
  }

  private void initArguments() {
    // Starts from page 1, with no further pages assumed until a response shows there are more.
    hasMore = false;
    currentPage = 1;
    if (null != getArguments()) {
      examType = getArguments().getInt("EXAM_TYPE");
      if (examType == 0) {
        emptyText = getString(R.string.no_exam);
        examStatus = "unclosed";
      } else if (examType == 1) {
        emptyText = getString(R.string.no_exam_report);
        examStatus = "closed";
      }
    }
  }

  private void initViews() {
    recyclerView = (Alo7RecyclerView) rootView.findViewById(R.id.recycler_view);
    emptyPage = (DefaultPage) rootView.findViewById(R.id.default_page);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    adapter = new ExamAdapter(new ArrayList<>());
    // itemClickListener was set in onAttach, which runs before the view is built, so the adapter
    // receives the host as its listener.
    adapter.setItemClickListener(itemClickListener);

    // The RecyclerView holds this wrapper, so every change to the adapter's data is announced
    // through wrapperAdapter.
    wrapperAdapter = new HeaderAdapter(adapter);
    recyclerView.setAdapter(wrapperAdapter);
    recyclerView.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);
    initPtrFrameLayout(R.id.ptr_layout);
  }

  public static ExamListFragment newInstance(int examType) {
    ExamListFragment fragment = new ExamListFragment();
    Bundle args = new Bundle();
    args.putInt("EXAM_TYPE", examType);
    fragment.setArguments(args);
    return fragment;
  }

  private void loadExams(boolean refresh, boolean showProgressbar) {
    ApiServiceFactory.getApiService().getExams(currentPage, PAGE_SIZE, examStatus)
        .compose(LoadingTransformer.create(this, showProgressbar))
        .subscribe(new ActionSubscriber<BaseJsonResponse>(this) {

          @Override
          public void onApiError(ApiError apiError) {
            super.onApiError(apiError);
            // Stops the refresh spinner on failure too. currentPage is left unchanged, so the next
            // load retries the same page.
            ptrFrameLayout.refreshComplete();
            // The error page appears only when nothing is listed yet. A failed load-more or
            // refresh leaves the exams already shown in place.
            if (adapter.getData().size() == 0) {
              emptyPage.setVisibility(View.VISIBLE);
              emptyPage.showError();
            }
          }

          @Override
          public void onResponse(BaseJsonResponse response) {
            appendExams(response, refresh);
          }

        });
  }

  private void appendExams(BaseJsonResponse response, boolean refresh) {
    // currentPage names the next page to request, so it advances only after a successful response.
    currentPage++;
    // A full page means more may follow. With PAGE_SIZE 20, a response of 20 exams keeps loading
    // enabled, while a response of 7 shows the no-more footer.
    hasMore = ((List) response.getData()).size() == PAGE_SIZE;
    if (hasMore) {
      recyclerView.hideLoadingEndView();
    } else {
      recyclerView.showLoadingEndView();
    }
    ptrFrameLayout.refreshComplete();
    // On refresh the old rows are dropped before the new first page is added, so the list is not
    // duplicated.
    if (refresh) {
      adapter.clearData();
      wrapperAdapter.notifyDataSetChanged();
    }
    adapter.getData().addAll((Collection) response.getData());
    wrapperAdapter.notifyDataSetChanged();
    updateEmptyState();

  }

  private void updateEmptyState() {
    if (adapter.getData().size() > 0) {
      emptyPage.setVisibility(View.GONE);
    } else {
      emptyPage.setVisibility(View.VISIBLE);
      emptyPage.setImageResource(com.alvivel.android.library.R.drawable.img_empty_content);
      emptyPage.setText(emptyText);
      // Hides the no-more footer so it does not show beneath the empty page.
      recyclerView.hideLoadingEndView();
    }
  }

  @Override
  public void onLoadMore() {
    loadExams(false, false);
  }

  @Override
  public void onRefresh(PtrFrameLayout ptrFrameLayout) {
    super.onRefresh(ptrFrameLayout);
    // Resets paging so the refresh requests page 1 again.
    currentPage = 1;
    loadExams(true, false);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ExamItemView.ExamItemListener) {
      itemClickListener = (ExamItemView.ExamItemListener) context;
    } else {
      // Fails immediately when the host cannot receive item clicks.
      throw new RuntimeException(
          context.toString() + " must implement ExamItemView.OnExamItemClickListener");
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering here ensures the default EventBus keeps no reference to the destroyed
    // fragment.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the reference to the host once the fragment is detached.
    itemClickListener = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (examType == 0) {
      // Only the open-exam list calls resume on the wrapper adapter.
      wrapperAdapter.resume();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshListEvent(RefreshEvent refreshEvent) {
    // Runs on the main thread because it touches views. It triggers the refresh layout from code
    // rather than from a user pull.
    ptrFrameLayout.autoRefresh();
  }
}
