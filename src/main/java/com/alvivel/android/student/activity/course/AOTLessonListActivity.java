/*
 * Lesson list screen for one AOT course, opened through the /course/aot route or launch.
 * loadFirstPage injects clazzId and entityId from the intent, then requests the course detail and
 * the lesson page at currentPage. The detail fills the header, title, time subtitle and tags. Page
 * 1 replaces the list and later pages are added to the end. Tapping a lesson opens it through
 * NavigationUtil and logs the click.
 */
package com.alvivel.android.student.activity.course;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AotUnitAdapter;
import app.launcher.LoginCheckedLauncher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.Paging;
import com.alvivel.android.student.util.NavigationUtil;

import java.util.ArrayList;

import subscriber.ActionSubscriber;

import collection.CollectionUtils;

import common.LoadingTransformer;

@Route(path = "/course/aot")
public class AOTLessonListActivity extends BaseCourseActivity {

  private AotUnitAdapter adapter;

  private String courseName;

  private String courseType;

  /**
   * Package-private so the injector in the same package can assign them directly.
   */
  String entityId;
  String clazzId;

  private void loadCourseDetail() {
    ApiServiceFactory.getApiService()
        .getCourseDetail(clazzId, entityId, "AOT", null)
        .compose(LoadingTransformer.applyObservable(this, false))
        .subscribe(new ActionSubscriber<LearningCourse>(null) {

          @Override
          public void onSuccess(LearningCourse learningCourse) {
            bindCourse(learningCourse);
          }

          public void bindCourse(LearningCourse learningCourse) {
            courseName = learningCourse.getCourseName();
            courseType = learningCourse.getType();
            loadCoverImage(learningCourse.getCourseCover());
            loadThumbnail(learningCourse.getCourseCover());
            setTitle2(learningCourse.getCourseName());
            // The subtitle is built from the course's start and end times using this activity as
            // the context.
            setSubtitle(LearningCourse.getTimeDesc(AOTLessonListActivity.this,
                learningCourse.getStartTime(), learningCourse.getEndTime()));
            setTags(learningCourse.getCourseTypeDesc());
          }
        });
  }

  private void loadLessons(boolean showLoading) {
    ApiServiceFactory.getApiService()
        .getLessonPaging(clazzId, entityId, "AOT", currentPage, defaultPageSize)
        .compose(LoadingTransformer.applyObservable(this, showLoading))
        .subscribe(new ActionSubscriber<Paging<Lesson>>(this) {
          @Override
          public void onSuccess(Paging<Lesson> lessonPaging) {
            handlePaging(lessonPaging);
          }

          @Override
          public void onError(ApiError apiError) {
            super.onError(apiError);
            // On failure the refresh indicator is stopped and the current rows stay.
            refreshLayout.refreshComplete();
          }

          public void handlePaging(Paging<Lesson> lessonPaging) {
            // An empty result only re-enables pulling and leaves the rows already shown.
            if (CollectionUtils.isEmpty(lessonPaging.getResult())) {
              setPullEnabled(true);
            } else {
              // Page 1 replaces the list. For example, if currentPage is 1 and the response holds
              // 8 lessons, the old rows are cleared, the 8 are added, and 8 is passed to
              // onListLoaded.
              if (currentPage == 1) {
                adapter.clear();
              }
              adapter.getData().addAll(lessonPaging.getResult());
              refreshAdapter();
              onListLoaded(lessonPaging.getResult().size());
            }
          }
        });
  }

  public static void launch(Activity activity, String clazzId, String entityId) {
    LoginCheckedLauncher.create(activity)
        .putString("entityId", entityId)
        .putString("clazzId", clazzId)
        .setTargetClass(AOTLessonListActivity.class)
        .start();
  }

  @Override
  public BaseRecyclerAdapter createAdapter() {
    adapter = new AotUnitAdapter(new ArrayList());
    adapter.setItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, final int position) {
        Lesson lesson = (Lesson) adapter.getData().get(position);
        // The tag unit_lesson is passed as the source of the navigation.
        NavigationUtil.openLessonPage(getLauncher(), lesson, "unit_lesson");
        // The lesson type is logged in both the type and the source positions.
        logUnitLessonClick(lesson.getLessonType(), lesson.getLessonType(),
            getCompletionText(lesson.isHasFinished()));
      }
    });
    return adapter;
  }

  @Override
  protected String getPageType() {
    return courseType;
  }

  @Override
  protected void loadFirstPage() {
    // Injection must come before both requests, because they read clazzId and entityId.
    ARouter.getInstance().inject(this);
    loadCourseDetail();
    loadLessons(true);
  }

  @Override
  protected void onRefreshStart() {
    // Refresh reloads the page currentPage holds and does not reset it here.
    loadLessons(false);
  }

  @Override
  protected void onLoadMore() {
    // Because currentPage is 1, handlePaging clears the adapter, so load-more replaces the rows.
    currentPage = 1;// 始终从第一页重新加载
    loadLessons(false);
  }

  @Override
  protected void onAppBarCollapsed() {
    super.onAppBarCollapsed();
    // courseName is null until the detail request succeeds, and until then the top title is not
    // changed.
    if (courseName != null) {
      setTopTitle(courseName);
    }
  }
}
