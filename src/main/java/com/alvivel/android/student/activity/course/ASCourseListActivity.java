/*
 * Screen at /course/list that loads the full course list in a single getCourseList call and shows
 * it in a spaced recycler list. onCreate builds the views, starts a request with a loading
 * indicator, and then registers itself as the item click listener. The refresh-reset callback
 * reloads with clearing, and the refresh-trigger callback reloads without it. Tapping a course
 * opens it through CourseSectionLayout, blocks repeat taps for one second, and logs the click.
 */
package com.alvivel.android.student.activity.course;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CourseWrapperAdapter;
import app.page.PullRefreshActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.library.view.recyclerview.SpaceItemDecoration;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.view.CourseSectionLayout;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import ui.ViewUtils;

@Route(path = "/course/list")
public class ASCourseListActivity extends PullRefreshActivity
    implements OnItemClickListener {


  private CourseWrapperAdapter adapter;

  private Alo7RecyclerView recyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_course_new_list);
    setWhiteBackground();
    setMiddleText(R.string.all_lesson);
    bindRefreshLayout(R.id.ptr_layout);
    initViews();
    loadCourses(false, true);
    // Must come after initViews, because the adapter is null until initViews creates it.
    adapter.setOnItemClickListener(this);
  }

  private void initViews() {
    recyclerView = (Alo7RecyclerView) findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new CourseWrapperAdapter(new ArrayList<>());
    recyclerView.setAdapter(adapter);
    // The gap between items is the padding_big dimension, converted to pixels.
    recyclerView.addItemDecoration(
        new SpaceItemDecoration(getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.padding_big)));
  }

  private void loadCourses(boolean refresh, boolean showLoading) {
    ApiServiceFactory.getApiService()
        .getCourseList(null)
        .compose(LoadingTransformer.applyObservable(this, showLoading))
        .subscribe(new ActionSubscriber<List>(this) {
          @Override
          public void onSuccess(List courses) {
            handleCourses(courses);
          }

          @Override
          public void onError(ApiError apiError) {
            super.onError(apiError);
            refreshLayout.refreshComplete();
          }

          public void handleCourses(List courses) {
            // The refresh indicator stops on both success and failure.
            refreshLayout.refreshComplete();
            currentPage++;
            // When refresh is true the old rows are cleared first, so only this response shows;
            // when it is false the response is added after the existing rows.
            if (refresh) {
              adapter.clear();
            }
            adapter.addData(courses);
            // The recycler's adapter is the CourseWrapperAdapter set in initViews, so this
            // refreshes the rows just added.
            recyclerView.getAdapter().notifyDataSetChanged();
          }

        });
  }

  public void onCourseClick(View view, RecyclerView.ViewHolder holder, LearningCourse course) {
    // Disables repeat clicks on this view for 1000 ms, so a quick double tap opens the course
    // once.
    ViewUtils.preventRepeatClick(view, 1000);
    CourseSectionLayout.openCourse(getActivity(), course);

    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("type", course.getType());
    // The event name is the page name plus .course_lesson_click, the finish status is the second
    // argument, and the course type goes in the data map.
    LogCollector.event(getPageName() + ".course_lesson_click", course.getCourseFinishStatus(),
        logDataMap);
  }

  @Override
  public void onRefreshTrigger(PtrFrameLayout frame) {
    super.onRefreshTrigger(frame);
    loadCourses(false, false);
  }

  @Override
  public void onRefreshReset(PtrFrameLayout frame) {
    super.onRefreshReset(frame);
    loadCourses(true, false);
  }

  @Override
  public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object itemData) {
    // Items must be LearningCourse instances, or the cast throws ClassCastException.
    onCourseClick(view, viewHolder, (LearningCourse)itemData);
  }

}
