/*
 * Lesson list screen for one AOFC course, opened through the /course/aofc route or launch.
 * loadFirstPage injects the ids from the intent, registers with EventBus, then sends two requests:
 * one for the course detail, which fills the header, and one for the lesson page at currentPage.
 * Tapping a lesson opens its detail screen and logs the click. A sticky TextHolder event marks the
 * matching lesson finished.
 */
package com.alvivel.android.student.activity.course;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CourseUnitAdapter;
import app.launcher.LoginCheckedLauncher;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.activity.homework.AOFCLessonDetailActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.Paging;

import java.util.ArrayList;

import subscriber.ActionSubscriber;

import model.TextHolder;

import collection.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.LoadingTransformer;

@Route(path = "/course/aofc")
public class AOFCLessonListActivity extends BaseCourseActivity {


  private CourseUnitAdapter adapter;

  private String courseName;

  /**
   * Set from the detail response and null until that arrives; getPageType returns it unchanged.
   */
  private String courseType;

  /**
   * Package-private so the injector in the same package can assign these three fields directly.
   */
  String entityId;
  String clazzId;
  String entityType;

  private void loadCourseDetail() {
    ApiServiceFactory.getApiService()
        .getAofcCourseDetail(clazzId, entityId, "AOFC", entityType, null)
        .compose(LoadingTransformer.applyObservable(this, false))
        .subscribe(new ActionSubscriber<LearningCourse>(null) {

          @Override
          public void onSuccess(LearningCourse learningCourse) {
            bindCourse(learningCourse);
          }

          public void bindCourse(LearningCourse learningCourse) {
            courseName = learningCourse.getCourseName();
            courseType = learningCourse.getType();
            // The same cover URL feeds both the large cover and the thumbnail.
            loadCoverImage(learningCourse.getCourseCover());
            loadThumbnail(learningCourse.getCourseCover());
            setTitle2(learningCourse.getCourseName());
            setTags(learningCourse.getCourseTypeDesc());
          }
        });
  }

  private void loadLessons(boolean showLoading) {
    ApiServiceFactory.getApiService()
        .getAofcLessonPaging(clazzId, entityId, entityType, "AOFC", currentPage,
            defaultPageSize)
        .compose(LoadingTransformer.applyObservable(this, showLoading))
        .subscribe(new ActionSubscriber<Paging<Lesson>>(this) {
          @Override
          public void onSuccess(Paging<Lesson> lessonPaging) {
            handlePaging(lessonPaging);
          }

          @Override
          public void onError(ApiError apiError) {
            super.onError(apiError);
            // On failure the refresh indicator is stopped and the list is left unchanged.
            refreshLayout.refreshComplete();
          }

          public void handlePaging(Paging<Lesson> lessonPaging) {
            // An empty result only re-enables pulling, even on page 1, so the rows already shown
            // stay.
            if (CollectionUtils.isEmpty(lessonPaging.getResult())) {
              setPullEnabled(true);
            } else {
              // Page 1 replaces the list. For example, if currentPage is 1 and the response holds
              // 10 lessons, the old rows are cleared, the 10 are added, and 10 is passed to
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

  public static void launch(Activity activity, String clazzId, String entityId, String entityType) {
    LoginCheckedLauncher.create(activity)
        .putString("entityId", entityId)
        .putString("clazzId", clazzId)
        .putString("entityType", entityType)
        .setTargetClass(AOFCLessonListActivity.class)
        .start();
  }

  @Override
  public BaseRecyclerAdapter createAdapter() {
    adapter = new CourseUnitAdapter(new ArrayList());
    adapter.setItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, final int position) {
        // position indexes the adapter's data list directly, so rows must stay in data order.
        Lesson lesson = (Lesson) adapter.getData().get(position);
        getLauncher().setTargetClass(AOFCLessonDetailActivity.class)
            .putString("source", "unit_lesson")
            .putString("key_course_id", lesson.getResourceId())
            .start();
        // The log source is ABC for dual-teacher lessons and AOFC otherwise. Navigation is the
        // same in both cases.
        String source = "AOFC";
        if (lesson.isDualTeacherCourse()) {
          source = "ABC";
        }
        logUnitLessonClick(lesson.getLessonType(), source,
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
    // Injection must come before both requests, because they read clazzId, entityId and
    // entityType.
    ARouter.getInstance().inject(this);
    // On the first call no lessons are loaded yet, so a sticky TextHolder delivered on
    // registration finds no lesson to mark.
    EventBus.getDefault().register(this);
    loadCourseDetail();
    loadLessons(true);
  }

  @Override
  protected void onRefreshStart() {
    // Refresh reloads whatever page currentPage holds and does not reset it here.
    loadLessons(false);
  }

  @Override
  protected void onLoadMore() {
    // Because currentPage is 1, handlePaging clears the adapter, so load-more replaces the rows
    // instead of adding to them.
    currentPage = 1;// 始终从第一页重新加载
    loadLessons(false);
  }

  @Override
  protected void onAppBarCollapsed() {
    super.onAppBarCollapsed();
    // The collapsed bar shows the course name only after the detail request has succeeded.
    if (courseName != null) {
      setTopTitle(courseName);
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onAOFCLessonUpdate(TextHolder lessonId) {
    // Ignores events that arrive before createAdapter has run, and events with an empty id.
    if (adapter == null || TextUtils.isEmpty(lessonId.getValue())) {
      return;
    }
    int size = adapter.getData().size();
    // Only the first lesson whose resource id matches is marked. If nothing matches, nothing
    // changes, and the sticky event is not removed.
    for (int i = 0; i < size; i++) {
      Lesson lesson = (Lesson) adapter.getData().get(i);
      if (lessonId.getValue().equals(lesson.getResourceId())) {
        lesson.setHasFinished(true);
        refreshAdapter();
        return;
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Matches the register call in loadFirstPage.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
}
