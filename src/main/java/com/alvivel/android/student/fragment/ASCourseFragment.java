/*
 * Builds the student home screen from several independent API calls (organization, unfinished
 * tasks, courses, picture book, exams, future lesson info and reports). Each result shows or hides
 * one section and then calls updateEmptyState, so whichever response arrives last decides whether
 * the spacer and placeholder page appear; guests skip the requests and get a login prompt.
 * Visibility changes open and close page-log transactions and drain a queue of operation popups,
 * and the badge dialog follows once the queue is empty. Sticky EventBus events, registered between
 * onStart and onStop, trigger partial reloads. UpcomingLessonTracker pushes the next lesson into
 * the header card, and CourseListObserver handles the course list and calls back into this
 * fragment.
 */
package com.alvivel.android.student.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alvivel.android.alo7share.Alo7Share;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.aoc.helper.HelperManager;
import com.alvivel.android.quavanix.activity.QuavaNixEntryActivity;
import com.alvivel.android.library.activity.BaseViewBindingFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.model.Organization;
import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.App;
import com.alvivel.android.student.activity.ExamActivity;
import com.alvivel.android.student.activity.GuestLoginActivity;
import com.alvivel.android.student.activity.OperationWebViewActivity;
import com.alvivel.android.student.activity.ReportListActivity;
import com.alvivel.android.student.activity.TaskListActivity;
import com.alvivel.android.student.activity.course.ASCourseListActivity;
import com.alvivel.android.student.activity.organization.OrganizationActivity;
import com.alvivel.android.student.activity.videolesson.AOTLessonTimeTableActivity;
import com.alvivel.android.student.activity.videolesson.AwjLessonDetailActivity;
import com.alvivel.android.student.activity.videolesson.LessonDialogs;
import com.alvivel.android.student.activity.videolesson.TeacherInfoActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.BadgeHelper;
import com.alvivel.android.student.helper.OperationMessageHelper;
import com.alvivel.android.student.helper.OrganizationHelper;
import com.alvivel.android.student.manager.OperationMessageManager;
import com.alvivel.android.student.mine.activity.ClaimBadgeActivity;
import com.alvivel.android.student.model.AppConfiguration;
import com.alvivel.android.student.model.BadgeType;
import com.alvivel.android.student.model.FutureAOTLesson;
import com.alvivel.android.student.model.FutureLessonBriefInfo;
import com.alvivel.android.student.model.LearningCourse;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.OperationMessage;
import com.alvivel.android.student.model.Paging;
import com.alvivel.android.student.model.PictureBookProgram;
import com.alvivel.android.student.model.Report;
import com.alvivel.android.student.model.StudentTask;
import com.alvivel.android.student.model.util.TaskJumperUtil;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.DialogUtil;
import com.alvivel.android.student.util.NavigationUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.CourseSectionLayout;
import com.alvivel.android.student.view.LessonEntranceView;
import com.alvivel.android.student.view.ReportSection;
import com.alvivel.android.student.view.TaskSection;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import base.ActionCallback;

import collection.CollectionUtils;

import prefs.PrefsUtil;
import time.ServerTime;

import log.LogSource;

import app.databinding.FragmentNewCourseBinding;

import events.ClazzChangeEvent;
import events.CourseDataDeleteEvent;
import events.CourseUpdateEvent;
import events.OrgChangeEvent;
import event.RedDotEvent;
import events.RefreshExamListEvent;

import guide.CenterShowGuide;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.launcher.ActivityLauncher;

import app.log.AppLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

import popup.AdvertActions;
import popup.OperationPopups;

import subscriber.ActionSubscriber;

import text.StringUtils;

import tracking.ShareTracker;

import common.LoadingTransformer;

import clazz.join.ServerTimeTask;
import clazz.join.UpcomingLessonTracker;

/**
 * Acts as the listener for server time, upcoming-lesson polling, lesson card buttons and the
 * host's primary/secondary actions. Every callback touches the view binding, so each one assumes
 * the view still exists or checks the activity first.
 */
public class ASCourseFragment
    extends BaseViewBindingFragment<FragmentNewCourseBinding>
    implements ServerTimeTask.ServerTimeCallback,
        UpcomingLessonTracker.UpcomingLessonListener,
        LessonEntranceView.LessonClickListener,
        ActionCallback {

  /**
   * Mirrors the last setUserVisibleHint value; the onboarding masks and the guide dialog are
   * skipped while this is false.
   */
  private boolean userVisible;
  /**
   * Holds the id returned by the "page.begin" transaction until "page.end" is logged, and is null
   * in between. This keeps repeated visible calls from opening a second transaction.
   */
  protected String pageTransactionId;

  /**
   * Filled by loadBadgesAndMessages only when the fetched list contains a new badge, and emptied
   * by showBadgeDialog after it launches the claim screen.
   */
  private List newBadges = new ArrayList<>();

  /**
   * Popup queue whose head is shown by showNextOperationMessage and removed in its callback.
   * loadBadgesAndMessages is the only place that fills it, with the current message or nothing.
   */
  private List operationMessages = new ArrayList<>();
  /**
   * Saved and restored under "has_shown_asc_guide", so the guide dialog appears at most once even
   * if the fragment is recreated.
   */
  private boolean hasShownGuide = false;

  /**
   * Becoming visible opens a "page.begin" transaction. Becoming hidden builds the log data on the
   * computation scheduler, then logs "page.end" on the main thread with the stored id and clears
   * it there, so the next visible call can start a new transaction.
   */
  private void logPageVisibility(boolean visible) {
    if (visible) {
      // Both setUserVisibleHint and onPrimaryAction call this; the null check keeps a second call
      // from replacing the open transaction id.
      if (pageTransactionId == null && StringUtils.isNotEmpty(getPageName())) {
        pageTransactionId =
            LogCollector.transaction("page.begin", getPageName(), getPageStartData(), null);
      }
    } else {
      // A hide without a preceding begin, or with no page name, logs nothing.
      if (pageTransactionId != null && StringUtils.isNotEmpty(getPageName())) {
        Observable.fromCallable(
                new Callable<LogDataMap>() {
                  @Override
                  public LogDataMap call() throws Exception {
                    return getPageLogData();
                  }
                })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<LogDataMap>() {
                  @Override
                  public void accept(LogDataMap logDataMap) {
                    LogCollector.transaction(
                        "page.end", getPageName(), getPageLogData(), pageTransactionId);
                    pageTransactionId = null;
                  }
                });
      }
    }
  }

  private void openCourseList() {
    getLauncher().setTargetClass(ASCourseListActivity.class).start();
    LogCollector.event(getPageName() + ".course_lessons_all_click", null);
  }

  /**
   * Package-private because CourseListObserver calls it from its item click listener. It logs the
   * course type and finish status after opening the course.
   */
  void onCourseClicked(LearningCourse item) {
    CourseSectionLayout.openCourse(getActivity(), item);

    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("type", item.getType());

    LogCollector.event(
        getPageName() + ".course_lesson_click", item.getCourseFinishStatus(), logDataMap);
  }

  /**
   * Shared by the title bar's right text and tvCourseTable, both wired in loadFutureLessonInfo. It
   * logs the click under both event APIs.
   */
  private void openTimetable() {
    getLauncher()
        .setTargetClass(AOTLessonTimeTableActivity.class)
        .start();

    LogCollector.event(getPageName() + ".timetable_click", null);
    LogCollector.event2("calendar_detail_click", null);
  }

  /**
   * Only the "clicked" and "closed" actions produce an event, and only a click also records the
   * page URL. Any other action string is ignored.
   */
  private void logFlipWindowAction(OperationMessage message, String action) {
    LogDataMap data = new LogDataMap();
    data.put("activity_id", message.getOperationActivityId());
    if ("clicked".equals(action)) {
      data.put("url", message.getPageUrl());
      LogCollector.event("click", getPageName() + ".flip_window", data);
    } else if ("closed".equals(action)) {
      LogCollector.event("click", getPageName() + ".flip_window_close", data);
    }
  }

  private void logFlipWindowImpression(OperationMessage message) {
    LogDataMap data = new LogDataMap();
    data.put("activity_id", message.getOperationActivityId());
    data.put("url", message.getPageUrl());
    LogCollector.event("impression", getPageName() + ".flip_window", data);
  }

  private void logEmergencyHelpClick(String lessonRecordId) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("source", "from_main_page");
    logDataMap.put("lesson_record_id", lessonRecordId);
    LogCollector.event("lesson.emg_help_click", null, logDataMap);
  }

  /**
   * Sends two independent requests, one for unfinished tasks and one for the course list (handled
   * by CourseListObserver). Each callback ends the pull-refresh spinner, hides the initial
   * placeholder and re-runs updateEmptyState. showLoading controls whether both requests are bound
   * to the fragment's loading indicator.
   */
  private void loadTasksAndCourses(boolean fromCache, boolean showLoading) {
    ApiServiceFactory.getApiService()
        .getStudentTasks("UNFINISHED", null, 1, 2)
        .compose(LoadingTransformer.bindLoading(this, showLoading))
        .subscribe(
            new ActionSubscriber<BaseJsonResponse>(this) {
              @Override
              public void onFailure(ApiError e) {
                // Ends the spinner on failure as well, so a failed request does not leave
                // pull-to-refresh stuck.
                super.onFailure(e);
                ptrFrameLayout.refreshComplete();

                getBinding().homePlaceholder.setVisibility(View.GONE);
                updateEmptyState();
              }

              @Override
              public void onSuccess(BaseJsonResponse t) {
                ptrFrameLayout.refreshComplete();
                getBinding().homePlaceholder.setVisibility(View.GONE);

                Paging<StudentTask> tasks = (Paging<StudentTask>) t.getData();
                // The task section depends on the meta total, not on the page contents. A missing
                // key or a count of 0 hides it; for example, a total of 5 shows the section, which
                // receives the returned page plus the count 5.
                Double taskCount = (Double) t.getValueFromMeta("totalTaskCount");

                if (taskCount != null && taskCount > 0) {

                  getBinding().pendingTask.setVisibility(View.VISIBLE);
                  getBinding()
                      .pendingTask
                      .updateTasks(tasks.getResult(), tasks.getTotalCount());

                  // Listeners are set again on every successful load, replacing the previous ones.
                  getBinding()
                      .pendingTask
                      .setOnRightButtonClickListener(
                          new TaskSection.OnRightButtonClickListener() {
                            @Override
                            public void onViewMoreClick() {
                              getLauncher().setTargetClass(TaskListActivity.class).start();
                              LogCollector.event2("exercise_more_click", null);
                            }
                          });

                  getBinding()
                      .pendingTask
                      .setOnItemClickListener(
                          new TaskSection.OnItemClickListener() {
                            @Override
                            public void onItemClick(StudentTask model, int position) {
                              LogCollector.event2(
                                  "exercise_todo_click",
                                  LogDataMap.create().append("position", position));
                              TaskJumperUtil.jump(getActivity(), model, "unfinished_task_card");
                            }
                          });

                  LogCollector.event2(
                      "exercise_todo_show",
                      LogDataMap.create().append("size", tasks.getResult().size()));
                  LogCollector.event2("exercise_more_show", null);
                } else {
                  // Hidden here so that updateEmptyState below sees the section as absent.
                  getBinding().pendingTask.setVisibility(View.GONE);
                }

                updateEmptyState();
              }
            });

    // Runs in parallel with the task request, so either callback may be the last to run
    // updateEmptyState.
    ApiServiceFactory.getApiService()
        .getCourseList(3)
        .compose(LoadingTransformer.bindLoading(this, showLoading))
        .subscribe(new CourseListObserver(this, this));
  }

  /**
   * A null organization leaves the header untouched. Otherwise the cover is loaded in its pad or
   * phone form with a default background. Guests and organizations without a gross school name get
   * the generic "my task" title with no arrow. Named organizations show their name, and get the
   * arrow and click handler only when isShowInfo is true.
   */
  private void bindOrganization(@Nullable Organization organization) {
    if (organization == null) {
      return;
    }

    Glide.with(this)
        .load(AppUtil.isPad() ? organization.getDecoratorHomeCoverPad() : organization.getDecoratorHomeCover())
        .error(R.drawable.ic_course_top_bg)
        .placeholder(R.drawable.ic_course_top_bg)
        .into(getBinding().ivHeader);

    // Clears any listener left by a previous organization before deciding whether to set a new
    // one.
    getBinding().tvCourseTask.setOnClickListener(null);

    if (!UserSession.isLoggedInNonGuest()) {
      getBinding().titleLayout.setTitle(getString(R.string.title_my_task));
      getBinding().tvCourseTask.setText(getString(R.string.title_my_task));
      getBinding().tvCourseTask.setCompoundDrawables(null, null, null, null);
      // Guests return here, so the startup page image is only prefetched for logged-in users.
      return;
    } else {
      if (TextUtils.isEmpty(organization.getGrossSchoolName())) {
        getBinding().titleLayout.setTitle(getString(R.string.title_my_task));
        getBinding().tvCourseTask.setText(getString(R.string.title_my_task));
        getBinding().tvCourseTask.setCompoundDrawables(null, null, null, null);
      } else {
        getBinding().titleLayout.setTitle(organization.getName());
        LogCollector.event2("organization_detail_show", null);

        getBinding().tvCourseTask.setText(organization.getName());
        if (organization.isShowInfo()) {
          Drawable drawable = getResources().getDrawable(R.drawable.org_more);
          drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
          getBinding()
              .tvCourseTask.setCompoundDrawables(null, null, drawable, null);
          getBinding()
              .tvCourseTask.setOnClickListener(view -> onOrganizationClick(organization, view));
        } else {
          getBinding()
              .tvCourseTask.setCompoundDrawables(null, null, null, null);
          getBinding().tvCourseTask.setOnClickListener(null);
        }
      }
    }

    // Prefetches the startup page image into Glide's cache with downloadOnly; the target ignores
    // the file. The application context ties the download to the app rather than to this fragment.
    if (organization.getStartupPageImg() != null && organization.getStartupPageImg().length() > 0) {
      Glide.with(App.getAppContext())
          .downloadOnly()
          .load(organization.getStartupPageImg())
          .into(
              new CustomTarget<File>() {

                @Override
                public void onResourceReady(
                    @NonNull File resource, @Nullable Transition<? super File> transition) {}

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {}
              });
    }
  }

  /**
   * Reads an integer from the response meta, returning 0 when the meta or the key is missing. The
   * value must be a Double and is truncated, so 3.0 becomes 3.
   */
  private int getMetaInt(BaseJsonResponse response, String key) {
    Map meta = response.getMeta();
    return (int)
        (meta != null && meta.get(key) != null ? ((Double) meta.get(key)).doubleValue() : 0);
  }

  /**
   * Shows the timetable entry, in both the title bar and tvCourseTable, only when a future lesson
   * exists, and shows the hint text independently of that. It ends with showTaskCardMask because
   * the mask's follow-up step checks tvCourseTable visibility, which is only known once this
   * response has been applied.
   */
  private void loadFutureLessonInfo() {
    ApiServiceFactory.getApiService()
        .getFutureLessonBriefInfo()
        .compose(LoadingTransformer.bindLoading(this, false))
        .subscribe(
            new ActionSubscriber<FutureLessonBriefInfo>(this, true) {

              @Override
              public void onSuccess(FutureLessonBriefInfo t) {
                LogCollector.event(getPageName() + ".timetable_impression", null);
                if (t.hasLesson()) {
                  getBinding().titleLayout.setRightTextVisible(true);
                  LogCollector.event2("calendar_detail_show", null);

                  getBinding().tvCourseTable.setVisibility(View.VISIBLE);


                  // The response can arrive after detach, when there is no context to resolve the
                  // drawable.
                  if (getContext() != null) {
                    Drawable drawable =
                        ContextCompat.getDrawable(getContext(), R.drawable.ic_kebiao_blue);
                    if (drawable != null) {
                      drawable.setBounds(
                          0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                      getBinding()
                          .titleLayout.setRightTextCompoundDrawables(drawable, null, null, null);
                    }
                  }
                  // One listener instance serves both timetable entry points, so both lead to
                  // openTimetable.
                  View.OnClickListener onTimetableClickListener =
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          onTimetableClick(v);
                        }
                      };
                  getBinding()
                      .tvCourseTable.setOnClickListener(onTimetableClickListener);
                  getBinding()
                      .titleLayout.setOnRightTextClickListener(onTimetableClickListener);
                } else {
                  getBinding().tvCourseTable.setVisibility(View.GONE);
                  getBinding().titleLayout.setRightTextVisible(false);
                }

                if (t.shouldShowHint()) {
                  getBinding().tvFutureCourseRemind.setVisibility(View.VISIBLE);
                  getBinding().tvFutureCourseRemind.setText(t.getHintString());
                } else {
                  getBinding().tvFutureCourseRemind.setVisibility(View.GONE);
                }

                showTaskCardMask();
              }

              private void onTimetableClick(View view) {
                openTimetable();
              }
            });
  }

  /**
   * Requests closed exams and takes the unclosed total from meta under "unclosedAmount". The exam
   * group shows when either count is non-zero. The click handler captures the count so openExamTab
   * can pick the starting tab.
   */
  private void loadExams() {
    ApiServiceFactory.getApiService()
        .getExams(1, 1, "closed")
        .compose(LoadingTransformer.bindLoading(this, false))
        .subscribe(
            new ActionSubscriber<BaseJsonResponse>(this, true) {
              @Override
              public void onFailure(ApiError e) {
                super.onFailure(e);
                updateEmptyState();
              }

              @Override
              public void onSuccess(BaseJsonResponse t) {
                int unfinishedCount = getMetaInt(t, "unclosedAmount");
                List closedExams = (List) t.getData();
                // For example, 0 unclosed and 1 closed exam still shows the group, with the "no
                // pending exam" text.
                if (unfinishedCount > 0 || closedExams.size() > 0) {
                  LogCollector.event(getPageName() + ".my_tests_impression", null);
                  LogCollector.event2("exam_show", null);
                  getBinding().examGroup.setVisibility(View.VISIBLE);
                } else {
                  getBinding().examGroup.setVisibility(View.GONE);
                }

                // The click handler is set even when the group is hidden; it only becomes
                // reachable once the group is visible.
                getBinding()
                    .examBg.setOnClickListener(
                        view -> onExamClick(unfinishedCount, view));

                if (unfinishedCount > 0) {
                  getBinding().tvPendingExam.setVisibility(View.VISIBLE);
                  getBinding()
                      .tvPendingExam.setText(
                          getString(R.string.my_pending_exam, unfinishedCount));
                } else {
                  getBinding()
                      .tvPendingExam.setText(getString(R.string.no_pending_exam));
                }

                updateEmptyState();
              }

              private void onExamClick(int unfinishedCount, View view) {
                LogCollector.event2("exam_click", null);
                openExamTab(unfinishedCount);
              }
            });
  }

  /**
   * Fetches on the io scheduler and hands the result to bindOrganization. It runs from initViews,
   * from every logged-in refreshData and after an OrgChangeEvent.
   */
  private void loadOrganization() {
    OrganizationHelper.getInstance()
        .fetchOrganization()
        .subscribeOn(Schedulers.io())
        .compose(LoadingTransformer.bindLoading(this, false))
        .subscribe(
            new ActionSubscriber<Organization>(this, true) {
              @Override
              public void onSuccess(Organization t) {
                bindOrganization(t);
              }
            });
  }

  /**
   * A successful response shows the picture-book group and wires its click to the WeChat mini
   * program. A failure hides the group, so a previously shown entry disappears.
   */
  private void loadPictureBook() {
    ApiServiceFactory.getApiService()
        .getPictureBookProgram()
        .compose(LoadingTransformer.bindLoading(this, false))
        .subscribe(
            new ActionSubscriber<PictureBookProgram>(this, true) {
              @Override
              public void onFailure(ApiError e) {
                super.onFailure(e);
                getBinding().picBookGroup.setVisibility(View.GONE);
                updateEmptyState();
              }

              @Override
              public void onSuccess(PictureBookProgram t) {
                LogCollector.event2("storybook_wx_show", null);
                getBinding().picBookGroup.setVisibility(View.VISIBLE);
                LogCollector.event(getPageName() + ".pb_impression", null);

                getBinding()
                    .picBookBg.setOnClickListener(
                        view -> onPictureBookClick(t, view));

                updateEmptyState();
              }

              private void onPictureBookClick(PictureBookProgram t, View view) {
                LogCollector.event2("storybook_wx_click", null);
                sharePictureBook(t);
              }
            });
  }

  /**
   * Loads reports with plain schedulers and no loading indicator. It also has no failure override,
   * so the report section keeps its old data on error.
   */
  private void loadReports() {
    ApiServiceFactory.getApiService()
        .getReports(null, null, 0, 2)
        .compose(LoadingTransformer.applySchedulers())
        .subscribe(
            new ActionSubscriber<List<Report>>(this) {
              @Override
              public void onSuccess(List<Report> reportList) {
                getBinding().reportSection.setData(reportList);

                getBinding()
                    .reportSection.setOnRightButtonClickListener(
                        new ReportSection.OnRightButtonClickListener() {
                          @Override
                          public void onRightButtonClick() {
                            getLauncher().setTargetClass(ReportListActivity.class).start();
                          }
                        });

                getBinding()
                    .reportSection.setOnItemClickListener(
                        new OnItemClickListener<Report>() {
                          @Override
                          public void onItemClick(
                              View view, RecyclerView.ViewHolder viewHolder, Report item) {

                            // Each report opens in the generic web view with its own URL, asking
                            // the host to append its parameters to that URL.
                            getLauncher().setTargetClass(UniversalWebViewActivity.class)
                                .putString("sourceUrl", item.getReportUrl())
                                .putBoolean("webview_host_append_params_to_url", true)
                                .start();
                          }
                        });
              }
            });
  }

  /**
   * Logs the school id, but the organization screen is opened without extras.
   */
  private void openSchool(String id) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("school_id", id);
    LogCollector.event("click", getPageName() + ".school_icon", logDataMap);
    getLauncher().setTargetClass(OrganizationActivity.class).start();
  }

  /**
   * The badge screen opens only when new badges are pending, the activity is attached and the page
   * is visible. The list is cleared afterwards so the same badges are not offered twice; if any
   * check fails, the badges stay pending for the next call.
   */
  private void showBadgeDialog() {
    if (CollectionUtils.isNotEmpty(newBadges)
        && BadgeType.hasNewBadge(newBadges)
        && getActivity() != null
        && getUserVisibleHint()) {
      ClaimBadgeActivity.launchWithBadges(
          getActivity(),
          "badge_popup_action",
          BadgeType.transform(newBadges),
          BadgeType.getNewBadgeListId(newBadges));
      newBadges.clear();
    }
  }

  @Override
  public void onTeacherIconClick(Lesson lesson) {
    TeacherInfoActivity.start(getContext(), lesson);
  }

  private void onOrganizationClick(Organization organization, View view) {
    openSchool(organization.getId());
    LogCollector.event2("organization_detail_click", null);
  }

  private static void logError(Throwable throwable) {
    AppLog.error(throwable.getMessage());
  }

  /**
   * Stores the local close time as an ISO string. onConfigurationsReceived reads it back to hide
   * the icon for the rest of that calendar day.
   */
  private void closeFloatingIcon(View view) {
    PrefsUtil.putString("floating_icon_last_close_time", DateTime.now().toString());
    getBinding().floatingIconLayout.setVisibility(View.GONE);
  }

  /**
   * An empty or "page" destination opens the in-app operation web view, adding share fields only
   * when the item is sharable. Any other destination is passed, with the mini app id and link, to
   * AdvertActions. The click is logged in both cases.
   */
  private void onFloatIconClick(
      final AppConfiguration.Info info, AppConfiguration configuration, View view) {
    ActivityLauncher launcher = getLauncher();
    String destination = info.getDestination();

    String link = info.getUrl();

    if (StringUtils.isEmpty(destination) || "page".equalsIgnoreCase(destination)) {
      launcher
          .setTargetClass(OperationWebViewActivity.class)
          .putString("source", "float_window")
          .putString("pageTitle", info.getTitle())
          .putString("sourceUrl", info.getUrl())
          .putBoolean("shareable", info.isSharable());

      if (info.isSharable()) {
        launcher
            .putString("shareTitle", info.getShareTitle())
            .putString("shareIconUrl", info.getShareImage())
            .putString("shareContent", info.getShareContent());
      }

      launcher.start();
    } else {
      AdvertActions.handleLinkClick(
          "float_window", destination, getActivity(), info.getWxMiniAppId(), link);
    }

    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("url", info.getUrl());
    logDataMap.put("activity_name", configuration.getName());
    LogCollector.event("click", getPageName() + ".float_window", logDataMap);
  }

  private void onSubtitleClick(View view) {
    openCourseList();
  }

  private void onGuestLoginClick(View view) {
    getLauncher().setTargetClass(GuestLoginActivity.class).start();
  }

  /**
   * Picks tab "1" when no exams are pending and "0" otherwise; for example, 2 unfinished exams
   * opens tab "0".
   */
  private void openExamTab(int unfinishedCount) {
    String tab = String.valueOf(unfinishedCount == 0 ? 1 : 0);
    getLauncher().putString("tab", tab).setTargetClass(ExamActivity.class).start();
    LogCollector.event(getPageName() + ".my_tests_click", null);
  }

  @NonNull
  @Override
  public String getPageName() {
    return "CourseFragment";
  }

  /**
   * Data is not loaded at creation; onResume's refreshData drives the first load.
   */
  @Override
  public boolean shouldLoadOnCreate() {
    return false;
  }

  @NonNull
  @Override
  public LogDataMap getPageLogData() {
    LogDataMap data = new LogDataMap();
    return data;
  }

  /**
   * A pull passes justFetchCache true and pullToRefresh false, so loadTasksAndCourses runs without
   * the fragment's loading indicator while the pull header shows progress.
   */
  @Override
  public void onPullRefresh(PtrFrameLayout layout) {
    super.onPullRefresh(layout);
    refreshData(true, false);
  }

  /**
   * Sets the generic title and header height before any data arrives, wires the course subtitle
   * and lesson card listeners, attaches the refresh container, then starts the organization and
   * badge/message loads.
   */
  @Override
  public void initViews() {
    LogCollector.event2(getPageName() + ".page_begin", null);
    getBinding().titleLayout.setTitle(getString(R.string.title_my_task));
    getBinding()
        .titleLayout.setHeaderHeight(
            getResources().getDimensionPixelOffset(com.alvivel.android.dubbing.R.dimen.dp_150));
    getBinding()
        .courseSection.setOnSubtitleClickListener(view -> onSubtitleClick(view));
    getBinding().courseHeader.setLessonClickListener(this);
    setupRefreshContent(getBinding().ptrLayout);
    loadOrganization();
    loadBadgesAndMessages();
  }

  /**
   * Logs the click, then fetches the latest lesson before navigating. On failure it still opens
   * the lesson page using the card's own lesson, so the tap always leads somewhere.
   */
  @Override
  public void onCardClick(Lesson lesson) {
    if (lesson == null) {
      return;
    }

    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("lesson_record_id", lesson.getResourceId());
    logDataMap.put("lesson_type", lesson.getLessonType());
    LogCollector.event(getPageName() + ".lesson_card_click", null, logDataMap);
    LogCollector.event2("nextclass_card_click", null);

    ApiServiceFactory.getApiService()
        .getAOTLesson(lesson.getId(), "AOT")
        .compose(LoadingTransformer.bindLoadingWithOptions(this, true, false))
        .subscribe(
            new ActionSubscriber<Lesson>(this, true) {
              @Override
              public void onFailure(ApiError e) {
                NavigationUtil.openLessonPage(getLauncher(), lesson, "button_card");
              }

              @Override
              public void onSuccess(Lesson t) {
                NavigationUtil.openLessonPage(getLauncher(), t, "button_card");
              }
            });
  }

  public static ASCourseFragment newInstance() {
    return new ASCourseFragment();
  }

  /**
   * Called only after the icon has finished loading in onConfigurationsReceived. The close button
   * appears only for closable items. Animation start errors are logged rather than thrown, so the
   * window stays visible even if playback fails.
   */
  private void showFloatWindow(final AppConfiguration configuration) {
    if (configuration == null) {
      return;
    }

    AppConfiguration.Info info = configuration.getInfo();
    if (info == null) {
      return;
    }

    getBinding()
        .imgActClose.setVisibility(info.isClosable() ? View.VISIBLE : View.GONE);
    getBinding().imgActClose.setOnClickListener(
        view -> closeFloatingIcon(view));
    getBinding().floatingIconLayout.setVisibility(View.VISIBLE);

    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("url", info.getUrl());
    logDataMap.put("activity_name", configuration.getName());
    LogCollector.event("impression", getPageName() + ".float_window", logDataMap);

    getBinding()
        .imgActEntrance.setOnClickListener(
            view -> onFloatIconClick(info, configuration, view));

    try {
      if (!getBinding().imgActEntrance.isAnimating()) {
        getBinding().imgActEntrance.playAnimation();
      }
    } catch (Exception e) {
      AppLog.error(e.getMessage());
    }
  }

  /**
   * Opens the WeChat mini program with the app id, and with a path built from the
   * picture_book_path string using the program path and mobile phone.
   */
  private void sharePictureBook(PictureBookProgram pictureBookProgram) {
    Alo7Share.create()
        .openWeChatMiniProgram(
            new WechatModel.WechatMiniProgramBuilder()
                .setWxUserName(pictureBookProgram.getAppid())
                .setWxPath(
                    getString(
                        R.string.picture_book_path,
                        pictureBookProgram.getPath(),
                        pictureBookProgram.getMobilePhone()))
                .build());

    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("business_type", "picture_book");
    LogCollector.event(getPageName() + ".pb_click", null, logDataMap);
  }

  /**
   * For logged-in users it enables pull-to-refresh, starts every section load and starts lesson
   * polling. For guests it disables pulling and lets updateEmptyState show the login prompt.
   * justFetchCache and pullToRefresh become the fromCache and showLoading arguments of
   * loadTasksAndCourses.
   */
  private void refreshData(boolean justFetchCache, boolean pullToRefresh) {
    if (UserSession.isLoggedInNonGuest()) {
      ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
      loadOrganization();
      loadTasksAndCourses(justFetchCache, pullToRefresh);
      UpcomingLessonTracker.startPolling();
      loadPictureBook();
      loadExams();
      loadFutureLessonInfo();
      loadReports();
    } else {
      ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
      getBinding().homePlaceholder.setVisibility(View.GONE);
      updateEmptyState();
    }
  }

  /**
   * Shown only while visible and, through the callback in showTaskCardMask, only after the course
   * card mask.
   */
  private void showUpcomingLessonMask() {
    if (!userVisible) {
      return;
    }
    DialogUtil.showDialog(
        getActivity(), R.layout.new_upcoming_lesson_mask, "upcoming_lesson_mask");
  }

  /**
   * Called from both loadFutureLessonInfo and CourseListObserver, and does nothing unless the
   * course section is visible. Clicking the course card mask chains the upcoming-lesson mask when
   * the timetable entry is shown.
   */
  void showTaskCardMask() {
    if (!userVisible) {
      return;
    }
    if (getBinding().courseSection.getVisibility() == View.VISIBLE) {
      DialogUtil.showDialogWithCallback(
          getActivity(),
          R.layout.new_course_card_mask,
          "task_card_mask_v1",
          new DialogUtil.DialogCallback() {
            @Override
            public void onClick() {
              if (getBinding().tvCourseTable.getVisibility() == View.VISIBLE) {
                showUpcomingLessonMask();
              }
            }
          });
    }
  }

  /**
   * Shows only the head of the queue; the callback removes it according to the result. The badge
   * dialog follows once the queue is empty, or right away when there are no messages at all, so
   * popups and badges never appear together.
   */
  private void showNextOperationMessage() {
    if (CollectionUtils.isNotEmpty(operationMessages)) {
      final OperationMessage message = (OperationMessage) operationMessages.get(0);

      OperationPopups.showMessage(
          getLauncher(),
          getActivity(),
          message,
          new OperationPopups.Callback() {
            @Override
            public void onResult(String action) {
              switch (action) {
                case "closed":
                  // Guards remove(0), which would throw on an empty list if the queue was cleared
                  // while the popup was open.
                  if (CollectionUtils.isEmpty(operationMessages)) {
                    showBadgeDialog();
                    return;
                  }

                  operationMessages.remove(0);
                  if (CollectionUtils.isEmpty(operationMessages)) {
                    showBadgeDialog();
                  }

                  // The impression is logged after dismissal together with the action, and only
                  // for closed and clicked messages; invalid ones log nothing.
                  logFlipWindowImpression(message);
                  logFlipWindowAction(message, "closed");
                  break;
                case "clicked":
                  if (CollectionUtils.isEmpty(operationMessages)) {
                    showBadgeDialog();
                    return;
                  }

                  // Unlike "closed" and "invalid", this branch does not check for an empty queue
                  // afterwards, so the badge dialog waits for the next showNextOperationMessage
                  // call.
                  operationMessages.remove(0);

                  logFlipWindowImpression(message);
                  logFlipWindowAction(message, "clicked");
                  break;
                case "invalid":
                  if (CollectionUtils.isEmpty(operationMessages)) {
                    showBadgeDialog();
                    return;
                  }

                  operationMessages.remove(0);
                  if (CollectionUtils.isEmpty(operationMessages)) {
                    showBadgeDialog();
                  }
                  break;
                default:
                  break;
              }
            }
          });

    } else {
      showBadgeDialog();
    }
  }

  /**
   * Guests get the login placeholder and an early return. Otherwise the spacer shows when the
   * lesson header, task and course sections are all hidden, and the "no task" page shows when
   * those three plus the picture-book and exam groups are all hidden. For example, with only the
   * exam group visible, the spacer shows and the default page is hidden; the report section is not
   * considered.
   */
  protected void updateEmptyState() {
    if (!UserSession.isLoggedInNonGuest()) {
      ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
      getBinding().defaultPage.setVisibility(View.VISIBLE);
      getBinding()
          .defaultPage.setText(App.getAppContext().getString(R.string.guest_login_tip));
      getBinding().defaultPage.setImageResource(R.drawable.pic_unlogin);
      getBinding()
          .defaultPage.setButtonText(App.getAppContext().getString(R.string.login_now));
      getBinding()
          .defaultPage.setOnButtonClickListener(
              view -> onGuestLoginClick(view));
      return;
    }

    if (getBinding().courseHeader.getVisibility() != View.VISIBLE
        && getBinding().pendingTask.getVisibility() != View.VISIBLE
        && getBinding().courseSection.getVisibility() != View.VISIBLE) {
      getBinding().spaceView.setVisibility(View.VISIBLE);
    } else {
      getBinding().spaceView.setVisibility(View.GONE);
    }

    if (getBinding().picBookGroup.getVisibility() != View.VISIBLE
        && getBinding().examGroup.getVisibility() != View.VISIBLE
        && getBinding().pendingTask.getVisibility() != View.VISIBLE
        && getBinding().courseHeader.getVisibility() != View.VISIBLE
        && getBinding().courseSection.getVisibility() != View.VISIBLE) {
      getBinding().defaultPage.hideButton();
      getBinding().defaultPage.setVisibility(View.VISIBLE);
      getBinding()
          .defaultPage.setText(App.getAppContext().getString(R.string.no_task_tip));
      getBinding().defaultPage.setImageResource(R.drawable.pic_historytask);

    } else {
      getBinding().defaultPage.setVisibility(View.GONE);
    }
  }

  /**
   * Records visibility before logging so the mask and guide checks see the current value, and
   * drains one popup each time the page becomes visible.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.userVisible = isVisibleToUser;

    logPageVisibility(isVisibleToUser);

    if (isVisibleToUser) {
      showNextOperationMessage();
    }
  }

  /**
   * Shows the singing/dancing guide only for request code 99 returning RESULT_OK, and only while
   * CenterShowGuide reports it has not been shown. The guide button opens the entry activity and
   * dismisses the dialog; the close icon only dismisses.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode
            == 99  && !CenterShowGuide.isShown()
        && resultCode == Activity.RESULT_OK) {
      DialogUtil.showDialogWithTheme(
          getActivity(),
          R.layout.view_singing_dancing_guide,
          null,
          new DialogUtil.DialogCallback() {
            @Override
            public void onShown(final Dialog dialog) {
              super.onShown(dialog);

              dialog.findViewById(R.id.iv_close_dialog)
                  .setOnClickListener(
                      view -> dismissDialog(dialog, view));

              dialog
                  .findViewById(R.id.guide_button)
                  .setOnClickListener(
                      new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          getLauncher().setTargetClass(QuavaNixEntryActivity.class).start();
                          ShareTracker.onEntryClick();
                          dialog.dismiss();
                        }
                      });
            }

            private void dismissDialog(Dialog dialog, View view) {
              dialog.dismiss();
            }
          },
          R.style.AppTheme_Alo7Dialog);
    }
  }

  /**
   * Each sticky handler removes its event first so it is handled once, rather than again on the
   * next registration in onStart. A class change reloads tasks and courses with the loading
   * indicator.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onClazzChange(ClazzChangeEvent clazzChangeEvent) {
    EventBus.getDefault().removeStickyEvent(clazzChangeEvent);
    loadTasksAndCourses(false, true);
  }

  /**
   * Only consumes the sticky event; nothing is reloaded.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onCourseDataDelete(CourseDataDeleteEvent courseDataDelete) {
    EventBus.getDefault().removeStickyEvent(courseDataDelete);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onCourseUpdate(CourseUpdateEvent courseUpdateEvent) {
    EventBus.getDefault().removeStickyEvent(courseUpdateEvent);
    loadTasksAndCourses(false, true);
  }

  /**
   * Restores the guide flag so a recreated fragment does not show the guide again.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      hasShownGuide = savedInstanceState.getBoolean("has_shown_asc_guide");
    }
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onOrgChange(OrgChangeEvent orgChange) {
    EventBus.getDefault().removeStickyEvent(orgChange);
    loadOrganization();
  }

  /**
   * Triggers the pull-refresh animation unless a refresh is already running, which avoids stacking
   * refreshes.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onRedDotEvent(RedDotEvent redDotEvent) {
    EventBus.getDefault().removeStickyEvent(redDotEvent);
    if (!ptrFrameLayout.isRefreshing()) {
      ptrFrameLayout.autoRefresh();
    }
  }

  /**
   * Re-enables operation popups and reloads all sections each time the fragment resumes.
   */
  @Override
  public void onResume() {
    super.onResume();

    OperationPopups.setEnabled(true);

    refreshData(false, false);
    LogCollector.event(getPageName() + ".page_begin", null);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putBoolean("has_shown_asc_guide", hasShownGuide);
  }

  /**
   * Registering here also delivers any sticky events posted while the fragment was stopped. The
   * server time fetch calls back into onTimeFetched.
   */
  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
    UpcomingLessonTracker.addListener(this);
    ServerTimeTask.getInstanceWithCallback(this).fetchServerTime();
  }

  /**
   * Unregisters from both sources, in pairs with onStart, so no events or lesson updates reach a
   * stopped fragment.
   */
  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    UpcomingLessonTracker.removeListener(this);
    super.onStop();
  }

  /**
   * Refreshes the lesson header once server time is available, whether or not the fetch reported
   * an error, and skips the update when the activity is gone.
   */
  @Override
  public void onTimeFetched(DateTime serverNow, ApiError error) {
    if (getActivity() == null || getActivity().isDestroyed()) {
      return;
    }

    getBinding().courseHeader.refresh();
    updateEmptyState();
  }

  /**
   * Polling callback. A null lesson hides the header card, and any lesson shows and binds it. The
   * guide dialog appears only for a lesson that asks for it, while visible and not already shown;
   * the flag is set before showing so later updates do not repeat it.
   */
  @Override
  public void onLessonUpdated(FutureAOTLesson lesson) {
    refresh();
    if (getActivity() == null || getActivity().isDestroyed()) {
      return;
    }

    if (getBinding() == null) {
      return;
    }
    if (lesson != null) {
      LogCollector.event2("nextclass_card_show", null);
    }
    getBinding().courseHeader.setVisibility(lesson == null ? View.GONE : View.VISIBLE);
    getBinding().courseHeader.bindLesson(lesson);
    updateEmptyState();

    if (lesson != null
        && lesson.shouldShowAscGuide()
        && !hasShownGuide
        && userVisible) {
      hasShownGuide = true;

      LogCollector.event("asc_guide_impression", null);
      LessonDialogs.showAscGuideDialog(ASCourseFragment.this);
    }
  }

  /**
   * Receives the app configuration list as a sticky event and removes it so it is applied once.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void receiveConfigurationsEvent(List<AppConfiguration> events) {
    EventBus.getDefault().removeStickyEvent(events);
    onConfigurationsReceived(events);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void refreshExamListEvent(RefreshExamListEvent refreshExamList) {
    EventBus.getDefault().removeStickyEvent(refreshExamList);
    loadExams();
  }

  /**
   * Shows the floating icon from the first matching configuration unless it was closed earlier on
   * the same server calendar day; for example, a close at 23:00 yesterday does not hide it today.
   * The icon file suffix decides how it is loaded: .zip or .json as a Lottie animation, .gif as a
   * looping GIF, anything else as a bitmap. The window only becomes visible after loading
   * succeeds.
   */
  public void onConfigurationsReceived(List<AppConfiguration> configurations) {
    if (CollectionUtils.isEmpty(configurations)) {
      return;
    }

    final AppConfiguration configuration =
        ASConfigUtil.findFloatingIconConfig(configurations);
    if (configuration == null) {
      return;
    }

    AppConfiguration.Info info = configuration.getInfo();
    if (info == null) {
      return;
    }

    String lastCloseTimeStr =
        PrefsUtil.getString("floating_icon_last_close_time", "");
    if (!TextUtils.isEmpty(lastCloseTimeStr)) {
      AbstractDateTime lastCloseTime = DateTime.parse(lastCloseTimeStr);
      AbstractDateTime currentTime = ServerTime.now();

      if (lastCloseTime.getYear() == currentTime.getYear()
          && lastCloseTime.getDayOfYear() == currentTime.getDayOfYear()) {
        return;
      }
    }

    final String iconUrl = info.getIcon();

    if (TextUtils.isEmpty(iconUrl)) {
      return;
    }

    // Clears the previous icon so a stale image does not appear while the new one loads.
    getBinding()
        .imgActEntrance.setImageDrawable(null);
    if (StringUtils.endsWith(iconUrl, ".zip") || StringUtils.endsWith(iconUrl, ".json")) {
      LottieCompositionFactory.fromUrl(App.getAppContext(), iconUrl)
          .addListener(
              new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                  // A repeat count of -1 makes the Lottie animation loop forever.
                  getBinding()
                      .imgActEntrance.setRepeatCount(-1);
                  getBinding()
                      .imgActEntrance.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                  getBinding()
                      .imgActEntrance.setComposition(composition);

                  showFloatWindow(configuration);
                }
              })
          .addFailureListener(error -> ASCourseFragment.logError((Throwable) error));
    } else {
      if (StringUtils.endsWith(iconUrl, ".gif")) {
        Glide.with(this)
            .asGif()
            .load(iconUrl)
            .into(
                new SimpleTarget<GifDrawable>() {
                  @Override
                  public void onResourceReady(
                      @NonNull GifDrawable resource,
                      @Nullable Transition<? super GifDrawable> transition) {
                    // The view's own repeat is set to 0 because looping comes from the GIF
                    // drawable, whose loop count of -1 means forever.
                    getBinding().imgActEntrance.setRepeatCount(0);
                    getBinding()
                        .imgActEntrance.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    resource.setLoopCount(-1);
                    getBinding().imgActEntrance.setImageDrawable(resource);
                    resource.start();

                    showFloatWindow(configuration);
                  }
                });
      } else {
        Glide.with(this)
            .asBitmap()
            .load(iconUrl)
            .into(
                new SimpleTarget<Bitmap>() {
                  @Override
                  public void onResourceReady(
                      @NonNull Bitmap resource,
                      @Nullable Transition<? super Bitmap> transition) {
                    // Bitmaps are stretched to fill the view, while animated icons keep their
                    // aspect ratio with CENTER_INSIDE.
                    getBinding().imgActEntrance.setRepeatCount(0);
                    getBinding()
                        .imgActEntrance.setScaleType(ImageView.ScaleType.FIT_XY);
                    getBinding().imgActEntrance.setImageBitmap(resource);

                    showFloatWindow(configuration);
                  }
                });
      }
    }
  }

  @Override
  public FragmentNewCourseBinding createBinding(ViewGroup container) {
    return FragmentNewCourseBinding.inflate(getLayoutInflater(), container, false);
  }

  @Override
  protected PtrFrameLayout.Mode getRefreshMode() {
    return PtrFrameLayout.Mode.REFRESH;
  }

  /**
   * Asks the helper manager whether a help request can be sent, then logs the click with the
   * lesson record id.
   */
  @Override
  public void onEmergencyClick(String lessonRecordId) {
    HelperManager.INSTANCE.requestCanSend(getActivity());
    logEmergencyHelpClick(lessonRecordId);
  }

  /**
   * Treated the same as becoming visible: it opens a page transaction and shows the next popup.
   */
  @Override
  public void onPrimaryAction() {
    logPageVisibility(true);
    showNextOperationMessage();
  }

  @Override
  public void onSecondaryAction() {
    logPageVisibility(false);
  }

  /**
   * The same data map is logged under two event names, with the lesson type recorded as both
   * business_type and lesson_type. The detail screen is then opened by resource id.
   */
  @Override
  public void onEnterClassroomClick(Lesson lesson) {
    if (lesson == null) {
      return;
    }

    LogDataMap map = new LogDataMap();
    map.put("awj_lesson_id", lesson.getResourceId());
    map.put("business_type", lesson.getLessonType());
    map.put("lesson_type", lesson.getLessonType());
    map.put("source", LogSource.DEFAULT_SOURCE);
    LogCollector.event("lesson.enter_classroom_click", null, map);

    LogCollector.event("click", getPageName() + ".enter_classroom", map);
    LogCollector.event2("nextclass_button_click", null);

    getLauncher().putString("key_awj_lesson_id", lesson.getResourceId())
        .putString("source", "button_card")
        .setTargetClass(AwjLessonDetailActivity.class)
        .start();
  }

  /**
   * Guests skip this. The two fetches are zipped, and each turns an error into an empty list so
   * zip still emits. The operation-message fetch only refreshes the manager; the list used is the
   * manager's current message or nothing. The combiner replaces both fields, and completion drains
   * the popup queue.
   */
  protected void loadBadgesAndMessages() {
    if (!UserSession.isLoggedInNonGuest()) {
      return;
    }

    Observable.zip(
            OperationMessageHelper.getOperationMessageHelper().fetchOperationMessages()
                .onErrorReturnItem(Collections.emptyList())
                .flatMap(
                    new Function<List, ObservableSource<List>>() {
                      @Override
                      public ObservableSource<List> apply(List ignored) {
                        return Observable.fromCallable(
                                new Callable<List>() {
                                  @Override
                                  public List call() {
                                    OperationMessage currentMessage =
                                        OperationMessageManager.getInstance().getCurrentMessage();

                                    return currentMessage != null
                                        ? Collections.singletonList((Object) currentMessage)
                                        : Collections.emptyList();
                                  }
                                })
                            .onErrorReturnItem(Collections.emptyList());
                      }
                    })
                .observeOn(AndroidSchedulers.mainThread()),
            BadgeHelper.getInstance().fetchBadgeList()
                .onErrorReturnItem(Collections.emptyList())
                .observeOn(AndroidSchedulers.mainThread()),
            new BiFunction<List, List, Boolean>() {
              @Override
              public Boolean apply(
                  List operationMessageList,
                  List badgeModels) {
                operationMessages.clear();
                if (CollectionUtils.isNotEmpty(operationMessageList)) {
                  operationMessages.addAll(operationMessageList);
                }

                newBadges.clear();
                // Badges are kept only when at least one is new, so showBadgeDialog sees an empty
                // list otherwise.
                if (BadgeType.hasNewBadge(badgeModels)) {
                  newBadges.addAll(badgeModels);
                }

                return true;
              }
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Observer<Boolean>() {
              @Override
              public void onSubscribe(Disposable d) {}

              @Override
              public void onNext(Boolean requestSuccess) {}

              @Override
              public void onError(Throwable e) {
                e.printStackTrace();
              }

              @Override
              public void onComplete() {
                showNextOperationMessage();
              }
            });
  }
}
