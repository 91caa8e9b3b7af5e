/*
 * Fills the base course picker with the courses of one category, named by the "category_id"
 * argument that onCreate copies into categoryId. loadLocalCourses reads the cached category from
 * CategoryManager, and loadRemoteCourses fetches it through CategoryHelper. Both pass the
 * category's courses to showCourses, which filters out main courses, sorts, replaces the shared
 * `courses` list on the main thread and re-checks any remembered selection. openCourse saves the
 * course id and category id before the base method saves its own keys and jumps.
 */
package com.alvivel.android.student.activity.selfstudy;

import android.os.Bundle;

import com.alvivel.android.student.helper.CategoryHelper;
import com.alvivel.android.student.manager.CategoryManager;
import com.alvivel.android.student.model.Category;
import com.alvivel.android.student.model.CourseBook;
import com.trello.rxlifecycle3.android.FragmentEvent;

import text.StringUtils;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import common.LoadingTransformer;

import collection.CollectionUtils;

import prefs.PrefsUtil;

import subscriber.ActionSubscriber;

public class ChooseFreeCourseFragment extends AbsChooseCourseFragment {
    /**
     * Bundle.getString returns null for a missing key, so an argument bundle without "category_id"
     * replaces this default with null.
     */
    protected String categoryId = "";

    public static ChooseFreeCourseFragment newInstance(String categoryId) {
        ChooseFreeCourseFragment fragment = new ChooseFreeCourseFragment();
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadLocalCourses() {
        // An empty id shows an empty list at once without touching the cache; the remote load
        // still runs with the same id.
        if (StringUtils.isEmpty(categoryId)) {
            showCourses(Collections.<CourseBook>emptyList());
        } else {
            // Exceptions thrown while setting up the cache read are printed and swallowed, so the
            // remote load still follows.
            try {
                CategoryManager.getInstance().getCategoryById(categoryId).subscribeOn(
                        Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Category>() {
                            @Override
                            public void accept(Category category) {
                                showCourses(category.getCourses());
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void loadRemoteCourses(final boolean isShowLoading) {
        // Same category id as the local read; the isShowLoading flag comes from the base class
        // (false at start, true after a visa purchase).
        CategoryHelper.getInstance().fetchCategoryById(categoryId)
                .compose(LoadingTransformer.withFragmentLoading(this, isShowLoading))
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ActionSubscriber<Category>(this) {
                    @Override
                    public void onSuccess(Category category) {
                        showCourses(category.getCourses());
                    }
                });
    }

    @Override
    protected void openCourse() {
        // The course and its category are both stored before the base method saves the generic
        // last-course keys and jumps.
        PrefsUtil.putString("key_last_learn_self_course", selectedCourse.getId());
        PrefsUtil.putString("key_last_learn_category", categoryId);
        super.openCourse();
    }

    protected void showCourses(List<CourseBook> courses) {
        // A null or empty result clears the list synchronously, without the background hop used
        // below.
        if (CollectionUtils.isEmpty(courses)) {
            this.courses.clear();
            adapter.notifyDataSetChanged();
        } else {
            // Observable.just evaluates filterOutMainCourses immediately on the calling thread;
            // subscribeOn(io) affects only emission, and the list is applied on the main thread
            // unless the fragment has been destroyed.
            Observable.just(CourseBook.filterOutMainCourses(courses))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Consumer<List<CourseBook>>() {
                        @Override
                        public void accept(List<CourseBook> courseBooks) {
                            if (CollectionUtils.isEmpty(courseBooks)) {
                                ChooseFreeCourseFragment.this.courses.clear();
                                ChooseFreeCourseFragment.this.adapter.notifyDataSetChanged();
                            } else {
                                // Clearing and notifying first, then adding and notifying again,
                                // makes the adapter drop the old rows before showing the new ones.
                                CourseBook.sortCourses(courseBooks);
                                ChooseFreeCourseFragment.this.courses.clear();
                                ChooseFreeCourseFragment.this.adapter.notifyDataSetChanged();
                                ChooseFreeCourseFragment.this.courses.addAll(courseBooks);
                                ChooseFreeCourseFragment.this.adapter.notifyDataSetChanged();
                            }
                            // Runs even after an empty result, where no id matches and nothing
                            // happens.
                            if (selectedCourse != null) {
                                checkSelectedCoursePermission();
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created without newInstance, and categoryId
        // then keeps its "" default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("category_id");
        }
    }
}
