/*
 * Shows one course's homework lessons as a paged list. loadFirstPage copies the intent extras into
 * the fields, then requests the course header and the current lesson page, both with the
 * "HOMEWORK" type. Lesson pages go into the LessonBindingAdapter. The list is replaced when
 * currentPage is 1 and appended to otherwise. courseName and courseType come from the
 * course-detail reply and feed the collapsed app-bar title and getPageType. Tapping a lesson opens
 * HomeworkDetailActivity for that lesson's resource id.
 */
package com.alvivel.android.student.activity.course;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.activity.homework.HomeworkDetailActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.Paging;

import java.util.ArrayList;

import app.adapter.LessonBindingAdapter;

import app.launcher.LoginCheckedLauncher;

import collection.CollectionUtils;

import config.PageConfig;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

@Route(path = "/course/homework")
public class HomeWorkListActivity extends BaseCourseActivity {
    /**
     * Filled from the "clazzId" extra, not "classId", when loadFirstPage runs the ARouter
     * injection.
     */
    @Autowired(name = "clazzId")
    String classId;
    @Autowired
    String entityId;

    /**
     * Null until the course-detail reply arrives, so onAppBarCollapsed skips the title until then.
     */
    private String courseName;
    /**
     * Returned by getPageType, which yields null before the course-detail reply has set it.
     */
    private String courseType;
    private LessonBindingAdapter adapter;

    /**
     * Fetches the course header with the "HOMEWORK" type and a null last argument. The reply fills
     * the cover image, thumbnail, title and tags, and stores courseName and courseType for later
     * use.
     */
    private void loadCourseDetail() {
        ApiServiceFactory.getApiService().getCourseDetail(classId, entityId, "HOMEWORK", null).compose(LoadingTransformer.<LearningCourse>withLoading(this, false)).subscribe(new ActionSubscriber<LearningCourse>(null) {

            @Override
            public void onNext(LearningCourse learningCourse) {
                handleCourse(learningCourse);
            }

            public void handleCourse(final LearningCourse course) {
                courseName = course.getCourseName();
                courseType = course.getType();
                loadCoverImage(course.getCourseCover());
                loadThumbnail(course.getCourseCover());
                setTitle2(course.getCourseName());
                setTags(course.getCourseTypeDesc());
            }
        });
    }

    /**
     * Requests page currentPage of PageConfig.PAGE_SIZE lessons. needLoading is passed to the
     * loading transformer: true on the first load, false on refresh and load-more.
     */
    private void loadLessons(boolean needLoading) {
        ApiServiceFactory.getApiService().getLessonPaging(classId, entityId, "HOMEWORK", currentPage, PageConfig.PAGE_SIZE)
        .compose(LoadingTransformer.<Paging<Lesson>>withLoading(this, needLoading)).subscribe(new ActionSubscriber<Paging<Lesson>>(this) {
            @Override
            public void onNext(Paging<Lesson> lessons) {
                handlePaging(lessons);
            }

            public void handlePaging(Paging<Lesson> lessons) {
                // An empty or null page only re-enables pull and leaves the current list as it is.
                if (CollectionUtils.isEmpty(lessons.getResult())) {
                    setPullEnabled(true);
                } else {
                    // Page 1 replaces the list. For example, a refresh on page 1 clears the old
                    // lessons before the new ones are added. Any other page appends.
                    if (currentPage == 1) {
                        adapter.clear();
                    }
                    // The tags shown by the course-detail reply are overwritten with the first
                    // lesson's course-type description.
                    setTags(lessons.getResult().get(0).getCourseTypeDesc());
                    adapter.getItems().addAll(lessons.getResult());
                    refreshAdapter();
                    // Only this page's size is passed on, not the total number of lessons now in
                    // the list.
                    onListLoaded(lessons.getResult().size());
                }
            }


        });

    }


    @Override
    public BaseRecyclerAdapter createAdapter() {
        adapter = new LessonBindingAdapter(new ArrayList<Lesson>());
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // position indexes the adapter's own item list, which is the same list
                // handlePaging appends to, so it lines up with the rows on screen.
                Lesson lesson = adapter.getItems().get(position);
                launcher().setTargetClass(HomeworkDetailActivity.class)
                        .putString("source", "unit_lesson")
                        .putString("entityId", lesson.getResourceId()).start();
                // The completion text is chosen from the lesson's hasFinished flag, and "textbook"
                // is sent as the fixed second value.
                logUnitLessonClick(lesson.getLessonType(), "textbook", getCompletionText(lesson.isHasFinished()));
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
        // Must run before the two loads, because both read classId and entityId from the injected
        // fields.
        ARouter.getInstance().inject(this);
        loadCourseDetail();
        loadLessons(true);
    }

    @Override
    protected void onRefreshStart() {
        // Reloads whatever page currentPage holds, without a loading indicator.
        loadLessons(false);
    }

    @Override
    protected void onLoadMore() {
        // Resets currentPage to 1 before loading, so handlePaging clears the list rather than
        // appending to it.
        currentPage = 1;
        loadLessons(false);
    }

    @Override
    protected void onAppBarCollapsed() {
        super.onAppBarCollapsed();
        if (courseName != null) {
            setTopTitle(courseName);
        }
    }

    /**
     * Uses the same extra keys ("entityId", "clazzId") that the injector reads. The launcher comes
     * from LoginCheckedLauncher.
     */
    public static void start(Activity activity, String classId, String entityId) {
        LoginCheckedLauncher.create(activity)
                .putString("entityId", entityId)
                .putString("clazzId", classId)
                .setTargetClass(HomeWorkListActivity.class)
                .start();
    }
}
