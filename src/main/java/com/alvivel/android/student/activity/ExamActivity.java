/*
 * Shows exam lists in tabs and reacts to taps on exam items. The starting tab comes from the "tab"
 * extra that ARouter injects. A tap is handled by exam state: some states only show a toast, while
 * others fetch an exam URL and open it in a web page. Starting an exam sets pendingRefresh; on the
 * next onResume a sticky ExamRefreshEvent is posted on EventBus.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.Exam;
import com.alvivel.android.student.view.ExamItemView;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.google.android.material.tabs.TabLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import org.greenrobot.eventbus.EventBus;
import event.ExamRefreshEvent;
import app.databinding.ExamBinding;
import app.adapter.ExamPagerAdapter;
import app.page.ViewBindingActivity;
import subscriber.ActionSubscriber;
import common.LoadingTransformer;
import common.ToastUtil;

@Route(path = "/exam/home")
public class ExamActivity extends ViewBindingActivity<ExamBinding>
    implements ExamItemView.ExamItemListener {

  /**
   * Left non-private so that ARouter's injector can assign it; holds a tab index as text, for
   * example "1".
   */
  String tab;

  private boolean pendingRefresh;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so tab is already set when getTabIndex reads it below.
    ARouter.getInstance().inject(this);

    super.onCreate(savedInstanceState);
    setWhiteBackground();
    setMiddleText(R.string.my_exam);

    ExamPagerAdapter pageAdapter = new ExamPagerAdapter(getSupportFragmentManager(),
        getResources().getStringArray(R.array.exam_tab));
    binding.viewPager.setAdapter(pageAdapter);
    // The tab layout and the view pager are linked in both directions, so swiping moves the tab
    // and tapping a tab moves the page.
    binding.tabLayout.getRoot().setupWithViewPager(binding.viewPager);
    binding.viewPager
        .addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout.getRoot()));
    binding.tabLayout.getRoot()
        .addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager));

    binding.viewPager.setCurrentItem(getTabIndex());
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The event is sticky, so subscribers that register after the post still receive it. The flag
    // is cleared, so each exam launch causes only one post.
    if (pendingRefresh) {
      EventBus.getDefault().postSticky(new ExamRefreshEvent());
      pendingRefresh = false;
    }
  }

  /**
   * Examples with two tabs: "1" gives 1; "5" or "-1" gives 0; "abc" throws NumberFormatException,
   * which is caught and gives 0; null or "" gives 0.
   */
  private int getTabIndex() {
    if (TextUtils.isEmpty(tab)) {
      return 0;
    }

    try {
      int index = Integer.parseInt(tab);

      if (index < 0 || index >= getResources().getStringArray(R.array.exam_tab).length) {
        return 0;
      }

      return index;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return 0;
  }

  @Override
  protected ExamBinding createViewBinding() {
    return ExamBinding.inflate(getLayoutInflater());
  }

  @Override
  public void onExamClick(Exam exam) {
    // Exam state: 2 report stage, 0 not started yet, 1 can be taken.
    if (exam.getExamState() == 2) {
      // In the report stage, "unfinished" and "unmarked" only show a toast; any other state opens
      // the report.
      if ("unfinished".equals(exam.getState())) {
        LogCollector.event("ExamReportListFragment.view_report_n_click", null);
        ToastUtil.show(getString(R.string.not_exam_report));
      } else if ("unmarked".equals(exam.getState())) {
        ToastUtil.show(getString(R.string.waiting_exam_result));
        LogCollector.event("ExamReportListFragment.view_report_y_click", null);
      } else {

        LogCollector.event("ExamReportListFragment.view_report_y_click", null);
        openExamReport(exam);
      }
    } else if (exam.getExamState() == 0) {
      LogCollector.event("ExamListFragment.go_to_test_n_click", null);
      ToastUtil.show(getResources().getString(R.string.exam_not_start));
    } else if (1 == exam.getExamState()) {
      LogCollector.event("ExamListFragment.go_to_test_y_click", null);
      // The flag is set before the URL request, so the refresh event is posted on the next resume
      // even if the request fails.
      pendingRefresh = true;
      openExamReport(exam);
    }
  }

  /**
   * Serves both taking an exam and viewing its report. It fetches a URL by exam id and package id,
   * and an empty URL opens nothing.
   */
  private void openExamReport(Exam exam) {
    ApiServiceFactory.getApiService()
        .getExamUrl(exam.getExamId(), exam.getPackageId())
        .compose(LoadingTransformer.forObservable(this, true))
        .subscribe(new ActionSubscriber<Exam>(this) {
          @Override
          public void onSuccess(Exam examReply) {
            onExamReportLoaded(examReply);
          }

          public void onExamReportLoaded(Exam exam) {
            if (!TextUtils.isEmpty(exam.getUrl())) {
              getNavigator().to(HomeworkWebViewActivity.class).putString("sourceUrl", exam.getUrl()).jump();
            }
          }
        });
  }
}
