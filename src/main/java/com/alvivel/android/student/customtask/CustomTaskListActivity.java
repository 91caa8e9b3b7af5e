/*
 * Shows a paged list of custom tasks with pull-to-refresh from both ends. onCreate builds the list
 * and fetches the first page with a loading dialog; loadTasks asks for page currentPage of
 * defaultPageSize items and, on success, appends the result (clearing first when asked), switches
 * between list and empty view, and lets onPageLoaded move to the next page only after a full page.
 * A refresh reset, or a RESULT_OK return from the detail screen, sets currentPage back to 1 and
 * reloads with clearing, while onRefreshStarted appends the current page. Tapping an item opens
 * CustomTaskDetailActivity with request code 1.
 */
package com.alvivel.android.student.customtask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpaceItemDecoration;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.CustomTask;

import app.adapter.CustomTaskAdapter;
import app.databinding.CustomTaskListBinding;
import app.page.PullRefreshActivity;
import app.page.ViewBindingActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

@Route(path = "/customtask/home")
public class CustomTaskListActivity extends ViewBindingActivity<CustomTaskListBinding> implements ItemClickListener, View.OnClickListener {
    private CustomTaskAdapter adapter;

    @Override
    protected CustomTaskListBinding createViewBinding() {
        return CustomTaskListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        setMiddleTextValue(getString(com.anyang.android.student.R.string.custom_task));
        initViews();
        loadTasks(false, true);
    }

    /**
     * clear empties the adapter before adding the new items and is used when reloading from page
     * 1; dialog decides whether LoadingTransformer shows a loading dialog. The page number is read
     * from currentPage when the request is built, so callers must set it first.
     */
    protected void loadTasks(boolean clear, boolean dialog) {
        ApiServiceFactory.getApiService().getCustomTaskList(currentPage, PullRefreshActivity.defaultPageSize)
                .compose(LoadingTransformer.withLoading(this, dialog))
                .subscribe(new ActionSubscriber<List<CustomTask>>(this) {
                    @Override
                    public void onFailure(ApiError error) {
                        super.onFailure(error);
                        // The pull indicator is ended here too, or it would keep spinning;
                        // currentPage is left as it was, so the next load asks for the same page
                        // again.
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(List<CustomTask> result) {
                        handleTasks(result);
                    }

                    public void handleTasks(List<CustomTask> result) {
                        refreshLayout.refreshComplete();
                        // Clearing happens only once the new page has arrived, so the old items
                        // stay visible while the request is running.
                        if (clear) {
                            adapter.clear();
                            getBinding().customTaskRecyclerview.getAdapter().notifyDataSetChanged();
                        }

                        adapter.addAll(result);
                        getBinding().customTaskRecyclerview.getAdapter().notifyDataSetChanged();
                        // The check is on the whole adapter, not on this result: an empty later
                        // page still shows the list if earlier items exist, and then
                        // onPageLoaded(0) shows the no-more footer.
                        if (adapter.getItems().isEmpty()) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                            // onPageLoaded is skipped when there are no items at all, so
                            // currentPage is not advanced on an empty first page.
                            onPageLoaded(result.size());
                        }
                    }
                });
    }

    protected void initViews() {
        setRefreshLayout(getBinding().ptrLayout);

        getBinding().customTaskRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomTaskAdapter(new ArrayList<>());
        adapter.setItemClickListener(this);
        getBinding().customTaskRecyclerview.setAdapter(adapter);
        getBinding().customTaskRecyclerview.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.padding_big)));
        View noMoreView = getLayoutInflater().inflate(com.anyang.android.student.R.layout.footer_no_more_tasks, getBinding().customTaskRecyclerview, false);
        // This footer is what showNoMore displays once a short page marks the end of the list.
        getBinding().customTaskRecyclerview.setLoadingEndView(noMoreView);
    }

    @Override
    protected PtrFrameLayout.Mode getPtrMode() {
        // BOTH lets the user pull from both the top and the bottom of the list.
        return PtrFrameLayout.Mode.BOTH;
    }

    protected void showEmptyView(boolean show) {
        if (show) {
            refreshLayout.setVisibility(View.GONE);
            getBinding().defaultPage.setVisibility(View.VISIBLE);
            getBinding().defaultPage.setText(getString(com.anyang.android.student.R.string.pending_task_empty));
            getBinding().defaultPage.setImageResource(com.alvivel.android.library.R.drawable.img_empty_content);
            getBinding().defaultPage.setButtonText(getString(com.anyang.android.student.R.string.find_more_wonderful));
            // The empty view's button goes to onClick, which leaves this screen.
            getBinding().defaultPage.setOnButtonClickListener(this);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            getBinding().defaultPage.setVisibility(View.GONE);
        }
    }

    /**
     * A page shorter than defaultPageSize is taken as the last one and stops loading more; a full
     * page moves currentPage on by one. For example, with a page size of N, N items lead to the
     * next page, while N-1 items show the no-more footer.
     */
    protected void onPageLoaded(int pageSize) {
        if (pageSize < PullRefreshActivity.defaultPageSize) {
            loadMoreDisabled = true;
            getBinding().customTaskRecyclerview.showNoMore();
        } else {
            loadMoreDisabled = false;
            currentPage += 1;
            getBinding().customTaskRecyclerview.loadMoreComplete();
        }
    }

    @Override
    public void onRefreshStarted() {
        // This loads whatever page currentPage points at, which onPageLoaded has already moved
        // past the last full page, so the results are appended without clearing.
        loadTasks(false, false);
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        super.onRefreshReset(frame);
        // currentPage is reset before loadTasks runs, because loadTasks reads it to build the
        // request.
        currentPage = 1;
        loadTasks(true, false);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        List<CustomTask> items = adapter.getItems();
        // This guards against a position the adapter no longer holds, for example after a clear.
        if (position >= items.size()) {
            return;
        }

        CustomTask task = items.get(position);
        // The detail screen needs the task detail's id, so a task without one is ignored.
        if (task == null || task.getTaskDetail() == null) {
            return;
        }

        navigate()
                .putExtra("entityId", task.getTaskDetail().getId())
                .requestCode(1)
                .target(CustomTaskDetailActivity.class)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in onItemClick; a RESULT_OK return reloads the whole
        // list from page 1 so changes made in the detail screen show up.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            currentPage = 1;
            loadTasks(true, false);
        }
    }

    @Override
    public void onClick(View view) {
        // In this code the listener is registered only on the empty view's button, so that button
        // leaves the screen.
        onBackPressed();
    }
}
