/*
 * Lists the units of the student's current course and sends a tapped unit to its study page. The
 * course id comes from the "entityId" extra or, failing that, from the stored last-learned course.
 * refreshCourse either clears the page when there is no id or loads the course. Loaded courses
 * pass through the shared callback from createCourseCallback into loadUnits, which refills the
 * units list held by UnitAdapter. Normal units open PackageGridActivity and Tamic extend units
 * open TamicPreviewActivity. Returning from those pages reloads the course, or resets it when the
 * package grid reports an invalid unit.
 */
package com.alvivel.android.student.activity.selfstudy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.student.activity.videolesson.TamicPreviewActivity;
import com.alvivel.android.student.helper.HomeworkHelper;
import com.alvivel.android.student.manager.CourseManager;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.model.Unit;
import com.alvivel.android.student.model.UnitItemVO;
import com.alvivel.android.student.model.User;
import com.anyang.android.student.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.databinding.UnitListBinding;

import statusbar.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.UnitAdapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import common.LoadingTransformer;
import common.ToastUtil;
import common.SchedulerProvider;

import app.page.ViewBindingActivity;

import ui.ViewUtils;

import prefs.PrefsUtil;

import app.student.sync.DataSyncViewModel;

import subscriber.ActionSubscriber;

import text.StringUtils;

import collection.CollectionUtils;

import annotation.DubbingPage;

@DubbingPage
@Route(path = "/selfstudy/course", extras = 100)
public class UnitListActivity extends ViewBindingActivity
    implements OnItemClickListener {

  /**
   * Package-level so the injector can write it; null or empty means no course is chosen, and
   * refreshCourse then shows an empty page.
   */
  String courseId;

  private Alo7RecyclerView recyclerView;
  /**
   * Shared with UnitAdapter and edited in place, never replaced.
   */
  private final List units = new ArrayList<>();
  /**
   * Notice banner; loadUnits shows it after units arrive unless dismissNotice has stored the
   * self_study_notice flag.
   */
  private LinearLayout noticeLayout;
  private DataSyncViewModel viewModel;

  @Override
  protected UnitListBinding createViewBinding2() {
    return UnitListBinding.inflate(getLayoutInflater());
  }

  private void applyTheme() {
    StatusBarUtils.setStatusBarColor(
        this, androidx.core.content.ContextCompat.getColor(this,  R.color.self_study_bar_background));
    StatusBarUtils.setStatusBarDark(this, true);
    getWindow().setBackgroundDrawableResource(R.color.self_study_background);
    setToolbarBackground(R.color.self_study_bar_background);
    setLeftIcon(R.drawable.ic_back_yellow);
    setMiddleTextEllipsize(
        TextUtils.TruncateAt.END, R.color.self_study_non_empty_title_text_color);
    showRightIcon(R.drawable.ic_changecourse);
  }

  /**
   * Shared callback for every course load. An invalid id drops the stored course and clears the page. No
   * access offers a book switch. No visa clears state and sends the user to course choice. Any
   * other error marks the list not loaded and uses the default handling.
   */
  private ActionSubscriber createCourseCallback() {
    return new ActionSubscriber<CourseBook>(this) {

      @Override
      public void onSuccess(CourseBook courseBook) {
        handleCourseBook(courseBook);
      }

      @Override
      public void onError(ApiError apiError) {
        // Only key_last_learn_course is dropped here. Setting courseId to null makes refreshCourse
        // clear the page instead of loading again.
        if ("study.invalid_course_id".equals(apiError.getCode())) {
          PrefsUtil.remove("key_last_learn_course");
          courseId = null;
          refreshCourse();
        } else if ("study.not_access_to_the_course".equals(apiError.getCode())) {
          final Alo7Dialog dialog = new Alo7Dialog(UnitListActivity.this);
          dialog
              .setTopImage(R.drawable.pic_popup_book)
              .setTitle(getString(R.string.new_book_notice))
              .setMessage(getString(R.string.course_invalidate_please_choose_again))
              .setLeftButton(getString(com.alvivel.android.aoc.R.string.cancel))
              .setRightButton(
                  getString(R.string.switch_book),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, final int which) {
                      // courseId still holds the old id here, so clearLastLearnKeys can remove the
                      // preference keyed by it before it is set to null.
                      clearLastLearnKeys();
                      courseId = null;
                      dialog.dismiss();
                      refreshCourse();
                      viewModel
                          .syncUser()
                          .compose(LoadingTransformer.loadingWithDialog(UnitListActivity.this, true))
                          .subscribe(
                              new ActionSubscriber(UnitListActivity.this) {
                                @Override
                                public void onSuccess(Object o) {
                                  handleUser((User) o);
                                }

                                private void handleUser(User user) {
                                  getRouter().forResult(21).to(ChooseCategoryListActivity.class).go();
                                }
                              });
                    }
                  })
              .show();
        } else if ("study.no_accessible_visa".equals(apiError.getCode())) {
          // Same order as in the dialog: the keys are cleared while courseId still holds the old
          // id, and the page is emptied before course choice opens and this activity finishes.
          clearLastLearnKeys();
          courseId = null;
          refreshCourse();
          ToastUtil.show(getString(R.string.no_visa_notice));
          getRouter().forResult(21).to(ChooseCategoryListActivity.class).go();
          finish();
        } else {
          recyclerView.setLoaded(false);
          super.onError(apiError);
        }
      }

      // A null book leaves the current list and title untouched.
      private void handleCourseBook(CourseBook courseBook) {
        if (courseBook != null) {
          loadUnits(courseBook);
        }
      }
    };
  }

  /**
   * Sorting the units runs on the computation scheduler; the result arrives on the main thread and
   * stops at DESTROY. An empty list keeps the previous units and notice state. The title is still
   * set to the book name, or to an empty string when the name is null.
   */
  private void loadUnits(final CourseBook courseBook) {
    courseBook
        .asyncGetSortedUnitItemList(courseBook.getId())
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(
            new Observer() {

              @Override
              public void onComplete() {}

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }

              @Override
              public void onSubscribe(Disposable d) {}

              private void handleUnits(List data) {
                if (CollectionUtils.isNotEmpty(data)) {
                  units.clear();
                  units.addAll((List) data);
                  recyclerView.getAdapter().notifyDataSetChanged();
                  recyclerView.setLoaded(true);
                  final boolean isHidden =
                      PrefsUtil.getBoolean("self_study_notice", false);
                  if (isHidden) {
                    ViewUtils.hide(noticeLayout);
                  } else {
                    ViewUtils.show(noticeLayout);
                  }
                }
                setMiddleTextValue(courseBook.getName() == null ? "" : courseBook.getName());
              }

              @Override
              public void onNext(Object o) {
                handleUnits((List) o);
              }
            });
  }

  /**
   * With no stored course it falls back to loadCourse(true). That call makes no request while
   * courseId is null. Otherwise concat emits the local course first and then the server copy. A
   * local failure becomes an empty stream so the server sync still runs. Both results go through
   * the same callback, so loadUnits can run twice.
   */
  private void loadLastLearnCourse() {
    String courseId = PrefsUtil.getString("key_last_learn_course", "");

    if (StringUtils.isEmpty(courseId)) {
      loadCourse(true);
      return;
    }

    // Show the locally stored course first, then the one from the server
    Observable.concat(
            CourseManager.getInstance()
                .getCourse(courseId)
                .onErrorResumeNext(Observable.empty()),
            viewModel.syncCourse(this.courseId))
        .compose(LoadingTransformer.loading())
        .subscribe(createCourseCallback());
  }
  /**
   * A null id returns without any request. Unlike loadLastLearnCourse, this subscription is bound
   * to DESTROY.
   */
  private void fetchCourseUnits() {
    if (courseId == null) return;
    viewModel.syncCourse(courseId)
            .compose(LoadingTransformer.loading())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(createCourseCallback());
  }

  /**
   * An empty id resets the title, notice and list and marks the list loaded. Otherwise the course
   * is loaded through loadLastLearnCourse.
   */
  private void refreshCourse() {
    if (StringUtils.isEmpty(courseId)) {
      setMiddleTextValue("");
      ViewUtils.hide(noticeLayout);
      units.clear();
      recyclerView.getAdapter().notifyDataSetChanged();
      recyclerView.setLoaded(true);
    } else {
      loadLastLearnCourse();
    }
  }

  private void setupRecyclerView() {
    final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    final UnitAdapter adapter = new UnitAdapter(units);
    adapter.setOnItemClickListener(this);
    recyclerView.setHasFixedSize(true);
    HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
    recyclerView.setAdapter(headerAdapter);
    // The list starts marked loaded; only the generic error branch of the course callback sets it
    // back to false.
    recyclerView.setLoaded(true);
  }

  private void onNoticeClick(final View view) {
    dismissNotice();
  }

  private void onChangeCourseClick(final View view) {
    chooseCourse(view);
  }

  private void onIntentReload() {
    loadCourse(false);
  }

  /**
   * reload true fetches the current courseId again. reload false fetches only when the stored
   * last-learned course differs from the current one. For example, current "A" and stored "B" sets
   * courseId to "B" and fetches it, while stored "A" does nothing. A stored null with a non-null
   * current id sets courseId to null, and then fetchCourseUnits skips the request.
   */
  private void loadCourse(boolean reload) {
    if (reload) {
      fetchCourseUnits();
    } else {
      final String theCourseId =
          PrefsUtil.getString("key_last_learn_course", null);
      if (!StringUtils.equals(courseId, theCourseId)) {
        courseId = theCourseId;
        fetchCourseUnits();
      }
    }
  }

  /**
   * Also removes the preference keyed by the course id itself, so it must run before courseId is
   * set to null.
   */
  private void clearLastLearnKeys() {
    PrefsUtil.remove("key_last_learn_course");
    PrefsUtil.remove("key_last_learn_main_course");
    PrefsUtil.remove(courseId);
  }

  /**
   * Injection runs before super.onCreate, and the views are read from the binding after it. A
   * missing extra falls back to the stored last course. The view model is created before
   * refreshCourse, which can use it. The page name records whether any course id was found.
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    setDividerEnabled(false);
    ARouter.getInstance().inject(this);
    super.onCreate(savedInstanceState);

    recyclerView = ((UnitListBinding) binding).unitRecyclerView;
    noticeLayout = ((UnitListBinding) binding).noticeLayout;
    ((UnitListBinding) binding).closeView.setOnClickListener(v -> onNoticeClick(v));
    findViewById(com.alvivel.android.dubbing.R.id.lib_title_right_layout)
        .setOnClickListener(v -> onChangeCourseClick(v));
    setupRecyclerView();

    if (TextUtils.isEmpty(courseId)) {
      courseId = PrefsUtil.getString("key_last_learn_course", null);
    }
    viewModel = ViewModelProviders.of(this).get(DataSyncViewModel.class);
    applyTheme();
    refreshCourse();

    setPageName(courseId == null ? "work_book_unit_list_null" : "workbook_unit_list_notnull");
  }

  /**
   * A new intent does not re-read the extra; the course reloads only when the stored last-learned
   * course has changed.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    onIntentReload();
  }

  /**
   * Persists the flag so later loadUnits calls keep the notice hidden.
   */
  public void dismissNotice() {
    PrefsUtil.putBoolean("self_study_notice", true);
    ViewUtils.hide(noticeLayout);
  }

  /**
   * Null items and units without self-study support are ignored. Otherwise the unit's id is stored
   * as key_last_learn_unit_id and the whole list is redrawn before navigating.
   */
  public void onUnitClick(
      final View view,
      final RecyclerView.ViewHolder holder,
      UnitItemVO unitItemVO) {
    if (unitItemVO == null) return;
    Unit unit = unitItemVO.getUnit();

    if (!unit.isSelfStudySupported()) return;
    PrefsUtil.putString("key_last_learn_unit_id", unitItemVO.getUnit().getId());
    recyclerView.getAdapter().notifyDataSetChanged();
    // Tamic extend units first call extendUnit with "STUDY" without waiting for the result, then
    // open the preview for result 23. Normal units open the package grid for result 22, passing
    // the unit id as entityId, which that page's injector reads into unitId. Units of any other
    // type do nothing.
    if (unit.isTamciExtendUnit()) {
      HomeworkHelper.getHomeworkHelper()
          .extendUnit(unit.getId(), "STUDY", null)
          .subscribe(SchedulerProvider.getObserver());
      getRouter()
          .to(TamicPreviewActivity.class)
          .withString(
              "sourceUrl", TamicPreviewActivity.selfStudyUrl(unit.getId()))
          .forResult(23)
          .go();
    } else if (StringUtils.equals(
        unit.getUnitType(), "normal")) {
      getRouter()
          .to(PackageGridActivity.class)
          .forResult(22)
          .withString("entityId", unit.getId())
          .withString("key_course_id", courseId)
          .go();
    }
  }

  @Override
  public void onItemClick(
      final View view,
      final RecyclerView.ViewHolder holder,
      final Object object) {
    onUnitClick(view, holder, (UnitItemVO) object);
  }

  public void chooseCourse(View view) {
    getRouter().forResult(21).to(ChooseCategoryListActivity.class).go();
  }

  /**
   * Only 23 and 22 are handled here, and super is not called for them. Every other code, including
   * 21 from course choice, goes to super. A package grid result carrying KEY_UNIT_ERROR runs
   * refreshCourse; otherwise the current course is fetched again.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    // 23: back from the Tamic preview, 22: back from the package grid
    if (requestCode == 23) {
      loadCourse(true);
    } else if (requestCode == 22) {
      if (data != null && data.getBooleanExtra("KEY_UNIT_ERROR", false)) {
        refreshCourse();
      } else {
        loadCourse(true);
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
