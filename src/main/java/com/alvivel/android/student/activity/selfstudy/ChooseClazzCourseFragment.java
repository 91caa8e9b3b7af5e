/*
 * Fills the base course picker with the user's class courses. loadLocalCourses reads all stored
 * course books on the IO scheduler and keeps the class courses through getSortedAllClazzCourses.
 * loadRemoteCourses refreshes the user's classes and maps the User through the same selection.
 * Both feed showCourses, which sorts the list, replaces the shared `courses` list in place and
 * re-checks any remembered selection. openCourse also records the course as the last main course
 * before the base jump.
 */
package com.alvivel.android.student.activity.selfstudy;

import com.alvivel.android.student.helper.UserInfoHelper;
import com.alvivel.android.student.manager.CourseBookManager;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.User;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.List;
import java.util.concurrent.Callable;

import subscriber.ActionSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import common.LoadingTransformer;

import prefs.PrefsUtil;

import collection.CollectionUtils;

public class ChooseClazzCourseFragment extends AbsChooseCourseFragment {

    public static ChooseClazzCourseFragment newInstance() {
        return new ChooseClazzCourseFragment();
    }

    @Override
    protected void loadLocalCourses() {
        Observable.fromCallable(new Callable<List<CourseBook>>() {
            @Override
            public List<CourseBook> call() {
                return CourseBook.getSortedAllClazzCourses(CourseBookManager.getInstance().queryForAll());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ActionSubscriber<List<CourseBook>>(this) {
                    @Override
                    public void onSuccess(List<CourseBook> CourseBookList) {
                        showCourses(CourseBookList);
                    }
                });
    }

    @Override
    protected void loadRemoteCourses(final boolean isShowLoading) {
        // isShowLoading is false on the first load and true when reloading after the visa screen.
        UserInfoHelper.getUserHelper().refreshUserClazzs()
                .map(new Function<User, List<CourseBook>>() {
                    @Override
                    public List<CourseBook> apply(User user) {
                        return CourseBook.getSortedAllClazzCourses(user.getClazzs());
                    }
                }).compose(LoadingTransformer.withFragmentLoading(this, isShowLoading))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ActionSubscriber<List<CourseBook>>(this) {
                    @Override
                    public void onSuccess(List<CourseBook> CourseBookList) {
                        showCourses(CourseBookList);
                    }
                });
    }

    @Override
    protected void openCourse() {
        // Guarded because openCourse can in principle run without a selection; the base method
        // still runs afterwards.
        if (selectedCourse != null) {
            PrefsUtil.putString("key_last_learn_main_course", selectedCourse.getId());
        }
        super.openCourse();
    }

    protected void showCourses(List<CourseBook> courses) {
        // Sorts the incoming list in place before it is copied into the shared list.
        CourseBook.sortCourses(courses);
        // Clearing and notifying first means a null or empty result leaves an empty list rather
        // than the previous rows.
        this.courses.clear();
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isNotEmpty(courses)) {
            this.courses.addAll(courses);
            adapter.notifyDataSetChanged();
            // Runs only for a non-empty result. After a successful visa purchase this reopens the
            // remembered course automatically once the refreshed item grants permission.
            if (selectedCourse != null) {
                checkSelectedCoursePermission();
            }
        }
    }
}
