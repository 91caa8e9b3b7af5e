/*
 * Builds the tabbed pager for choosing courses: a class-course tab when stored course books
 * include class courses, and a category tab when the public-course-tab config flag is on. onCreate
 * reads the flag into showClazzCourses, then loadCategoryTabs queries stored course books on the
 * IO scheduler. Success may add ChooseClazzCourseFragment, and both success and failure end in
 * setupViewPager, which appends the category fragment if the flag is on and attaches the pager to
 * the tabs. Fragment order is therefore class courses first, categories second.
 */
package com.alvivel.android.student.activity.selfstudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.manager.CourseBookManager;
import com.alvivel.android.student.model.Clazz;
import com.alvivel.android.student.util.ASConfigUtil;
import com.anyang.android.student.R;
import com.google.android.material.tabs.TabLayout;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.databinding.ActivityChooseCategoryListBinding;

import app.adapter.FragmentListAdapter;

import app.page.ViewBindingActivity;

import java.util.ArrayList;
import java.util.List;

import subscriber.ActionSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ui.ViewUtils;

import annotation.DubbingPage;

@DubbingPage
@Route(path = "/selfstudy/categories", extras = 100)
public class ChooseCategoryListActivity extends ViewBindingActivity<ActivityChooseCategoryListBinding> {

    private boolean showClazzCourses;
    protected FragmentListAdapter pagerAdapter;
    protected List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;

    @Override
    protected ActivityChooseCategoryListBinding createViewBinding() {
        return ActivityChooseCategoryListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab layout lives inside an included layout, so it is looked up from that layout's
        // root view.
        tabLayout = binding.tabLayoutCategory.getRoot().findViewById(R.id.tab_layout_category);
        setWhiteBackground();
        setMiddleTextValue(getString(R.string.choose_course));
        // Must be read before loadCategoryTabs, because both of its callbacks and setupViewPager
        // depend on it.
        showClazzCourses = ASConfigUtil.isPublicCourseTabOn();
        loadCategoryTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadCategoryTabs() {
        // bindUntilEvent(DESTROY) disposes the query if the activity is destroyed first, so the
        // callbacks never touch views that have been torn down.
        Observable.fromCallable(() -> hasClazzCourses()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ActionSubscriber<Boolean>(this) {

                    @Override
                    public void onFailure(ApiError apiError) {
                        super.onFailure(apiError);
                        // A failed query still builds the pager, so the category tab appears
                        // whenever the flag is on.
                        setupViewPager();
                    }

                    @Override
                    public void onSuccess(Boolean hasClazzCourses) {
                        if (hasClazzCourses) {
                            fragments.add(ChooseClazzCourseFragment.newInstance());
                            // The tab strip is shown only when both tabs exist. For example, class
                            // courses present with the flag off gives fragments=[class], and this
                            // code does not show the strip.
                            if (showClazzCourses) {
                                ViewUtils.show(tabLayout);
                            }
                        } else if (!showClazzCourses) {
                            // With no class courses and the flag off, no fragment will be added,
                            // so the empty-state page explains there is nothing to choose; the
                            // pager is still set up, with an empty list.
                            binding.defaultPage.setVisibility(View.VISIBLE);
                            binding.defaultPage.setText(getString(R.string.no_category));
                            binding.defaultPage.setImageResource(com.alvivel.android.library.R.drawable.img_empty_content);
                        }
                        setupViewPager();
                    }
                });
    }

    private static Boolean hasClazzCourses() {
        return Clazz.hasClazzCourse(CourseBookManager.getInstance().queryForAll());
    }

    private void setupViewPager() {
        if (showClazzCourses) {
            // Appended after any class fragment, so the list becomes [class, category] when both
            // apply.
            fragments.add(ChooseCategoryListFragment.newInstance());
        }

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(),
                fragments, getResources().getStringArray(R.array.category_tab));

        binding.viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(binding.viewPager);
    }
}
