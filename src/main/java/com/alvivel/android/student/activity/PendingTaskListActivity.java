/*
 * Lists the user's unfinished lessons in a pull-to-refresh RecyclerView. Data comes from
 * getTodoTaskList: the first load appends with a progress indicator, and each refresh reset
 * replaces the list silently. A tap opens the detail screen chosen by the lesson's source. An
 * empty result shows a default page whose button sends a sticky TabItem for the self-study tab and
 * closes this screen.
 */
package com.alvivel.android.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.library.view.recyclerview.PaddingItemDecoration;
import com.alvivel.android.student.AppTabEnum;
import com.alvivel.android.student.activity.homework.AOFCLessonDetailActivity;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.Paging;
import com.alvivel.android.student.util.NavigationUtil;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import adapter.TodoLessonAdapter;
import app.page.PullRefreshActivity;
import common.LoadingTransformer;
import model.TabItem;
import app.launcher.ActivityLauncher;
import subscriber.ActionSubscriber;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/course/unfinishtasklist")
public class PendingTaskListActivity extends PullRefreshActivity implements ItemClickListener, View.OnClickListener {

    protected Alo7RecyclerView recyclerView;
    protected DefaultPage defaultPage;
    protected TodoLessonAdapter adapter;
    protected Lesson selectedLesson;

    @Override
    protected PtrFrameLayout.Mode getPtrMode() {
        return PtrFrameLayout.Mode.REFRESH;
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        super.onRefreshReset(frame);
        // initData true clears the adapter first, so the list is replaced rather than appended to.
        loadTodoTasks(true, false);
    }

    /**
     * The only click source set here is the empty page's button. The sticky TabItem is picked up
     * by a subscriber such as MainActivity's, which then selects the self-study tab.
     */
    @Override
    public void onClick(View v) {
        EventBus.getDefault().postSticky(new TabItem(AppTabEnum.SELFSTUDY_FRAGMENT));
        LogCollector.event("click", getPageName() + ".find_more");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        setContentView(R.layout.activity_pending_task_list);
        recyclerView = findViewById(R.id.pending_task_recyclerview);
        defaultPage = findViewById(R.id.default_page);
        bindRefreshLayout(R.id.ptr_layout);
        setMiddleTextValue(getString(R.string.pending_task_list_default_title));
        initRecyclerView();
        // The adapter is still empty, so initData is false and a progress indicator is shown.
        loadTodoTasks(false, true);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        List<Lesson> items = adapter.getItems();
        // Positions beyond the list and null lessons are ignored.
        if (position >= items.size()) {
            return;
        }
        Lesson lesson = items.get(position);
        if (lesson == null) {
            return;
        }
        selectedLesson = lesson;
        openLessonDetail(this, lesson, "unfinished_tasks");
        LogCollector.event(getPageName() + ".unfinished_task_click", null);
    }

    protected void loadTodoTasks(final boolean initData, boolean showProgress) {
        // Requests with a null argument and loads the result as a single page; there is no paging
        // follow-up.
        ApiServiceFactory.getApiService()
                .getTodoTaskList(null)
                .compose(LoadingTransformer.withLoading(this, showProgress))
                .subscribe(new ActionSubscriber<Paging<Lesson>>(this) {
                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        // The refresh spinner is stopped on error too, otherwise it would stay
                        // running.
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(Paging<Lesson> paging) {
                        refreshLayout.refreshComplete();
                        if (initData) {
                            adapter.clear();
                        }
                        adapter.addAll(paging.getResult());
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // An empty list shows the default page and hides the "no more" footer;
                        // otherwise the default page is hidden and the footer shown.
                        if (adapter.getItemCount() == 0) {
                            showEmptyState();
                            recyclerView.hideLoadingEndView();
                        } else {
                            defaultPage.setVisibility(View.GONE);
                            recyclerView.showLoadingEndView();
                        }
                    }
                });
    }

    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TodoLessonAdapter(new ArrayList<Lesson>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new PaddingItemDecoration(getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.padding_big)));
        // The footer shown at the end of the list gets vertical padding of common_item_gap.
        View noMoreView = getLayoutInflater().inflate(R.layout.footer_no_more_tasks, recyclerView, false);
        int padding = getResources().getDimensionPixelSize(com.alvivel.android.commonlib.R.dimen.common_item_gap);
        noMoreView.setPadding(0, padding, 0, padding);
        recyclerView.setLoadingEndView(noMoreView);
    }

    private void openLessonDetail(final Activity activity, final Lesson lesson, String source) {
        // A lesson without a source, or a caller that isn't a PullRefreshActivity (needed for its
        // launcher), opens nothing.
        if (lesson == null || lesson.getSource() == null) {
            return;
        }
        if (!(activity instanceof PullRefreshActivity)) {
            return;
        }
        final ActivityLauncher launcher = ((PullRefreshActivity) activity).getLauncher();
        final String lessonSource = lesson.getSource();
        // HOMEWORK passes the given source with entityId. AOFC always sends "unfinished_task_card"
        // with key_course_id. AOT goes to NavigationUtil. Any other source opens nothing.
        switch (lessonSource) {
            case "HOMEWORK":
                launcher.setTargetClass(HomeworkDetailActivity.class)
                        .putString("source", source)
                        .putString("entityId", lesson.getResourceId())
                        .start();
                break;
            case "AOFC":
                launcher.setTargetClass(AOFCLessonDetailActivity.class)
                        .putString("source", "unfinished_task_card")
                        .putString("key_course_id", lesson.getResourceId())
                        .start();
                break;
            case "AOT":
                NavigationUtil.openLessonPage(launcher, lesson, source);
                break;
        }
    }

    /**
     * Also registers this activity as the button listener, which is what makes onClick reachable.
     */
    public void showEmptyState() {
        defaultPage.setVisibility(View.VISIBLE);
        defaultPage.setText(getString(R.string.pending_task_empty));
        defaultPage.setImageResource(com.alvivel.android.library.R.drawable.img_empty_content);
        defaultPage.setButtonText(getString(R.string.find_more_wonderful));
        defaultPage.setOnButtonClickListener(this);
    }
}
