/*
 * Shows the detail page for one lesson: teacher info, courseware and Kj preview cards, a replay or
 * enter-classroom card, comment and report cards, and the homework list. onCreate takes the lesson
 * id from the "key_awj_lesson_id" extra, falling back to the routed entityId, and calls
 * loadHomeworkDetail. That method fetches the lesson with getAOTLesson, passes it to bindLesson,
 * which fans out to the bind* methods, and then fetches the homework detail when the lesson has
 * one. Every load replaces the shared lesson field, which click handlers and log helpers read
 * later. Returns from child screens, UpcomingLessonTracker updates, ClassEnterTimer ticks,
 * restarts and pull-to-refresh all start reloads.
 */
package com.alvivel.android.student.activity.videolesson;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.aoc.helper.HelperManager;
import com.alvivel.android.asc.ASCLessonMode;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.ASCSession;
import com.alvivel.android.quavanix.activity.QuavaNixEntryActivity;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.update.UpdateChecker;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.activity.HomeworkBaseActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.HomeworkHelper;
import com.alvivel.android.student.helper.NextLessonHelper;
import com.alvivel.android.student.model.FutureAOTLesson;
import com.alvivel.android.student.model.HomeworkDetail;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.Teacher;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.DialogUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.CourseCountDownView;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import app.databinding.AwjLessonDetailBinding;

import clazz.join.ClassEnterTimer;
import clazz.join.LessonEntryPresenter;
import clazz.join.UpcomingLessonTracker;

import popup.RewardDialogs;

import event.PreviewFinishedEvent;

import common.LoadingTransformer;
import common.SilentObserver;
import common.ToastUtil;
import common.ViewStyleUtil;
import eventlog.EventLogger;
import guide.CenterShowGuide;
import com.alvivel.android.student.util.ImageLoader;
import json.JsonHelper;
import screen.ScreenUtil;
import subscriber.ActionSubscriber;
import callback.RequestCallback;
import tracking.ShareTracker;
import ui.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registered under "/aoc/home". The ARouter.inject call at the top of onCreate fills the Autowired
 * field.
 */
@Route(path = "/aoc/home")
public class AwjLessonDetailActivity extends HomeworkBaseActivity<AwjLessonDetailBinding>
    implements UpcomingLessonTracker.UpcomingLessonListener,
        LessonEntryPresenter.LessonEntryView,
        CourseCountDownView.CourseEventListener,
        View.OnClickListener,
        ClassEnterTimer.EnterClassCallback {
  /**
   * Filled from the routed "entityId" extra. It is used only when the intent has no
   * "key_awj_lesson_id" extra.
   */
  @Autowired String entityId;
  /**
   * The id passed to getAOTLesson on every load and matched against UpcomingLessonTracker. When it
   * is null or empty, onCreate skips the first load.
   */
  private String awjLessonId;
  /**
   * Written by the scroll listener and true only while scrollY <= 0. canPullRefresh returns it.
   */
  private boolean refreshEnabled = true;
  /**
   * The last lesson handed to bindLesson. It is null until the first response arrives, and a null
   * response sets it back to null. Click handlers and log helpers read it when they run.
   */
  protected Lesson lesson;
  protected LessonEntryPresenter classroomEnterHelper;
  /**
   * Holds the putAwjLessonStateInfo response until the courseware preview returns with request
   * code 19. It is cleared after a gold reward is shown, so a later return cannot award again.
   */
  private BaseJsonResponse previewResponse;
  /**
   * Created in onCreate. bindReplayCard schedules it for lessons that have not started and cancels
   * it once a lesson has started; onDestroy also cancels it. Each tick arrives in onTimeUp.
   */
  private ClassEnterTimer classEnterTimer;
  private String source;
  /**
   * Set when the courseware card is clicked, so onResume can show the finished icon before a
   * reload brings the server state.
   */
  private boolean coursewarePreviewed = false;
  /**
   * Id of the last homework rendered. It keys the homework transaction that is closed when request
   * code 102 returns; it stays null if no homework was rendered.
   */
  private String homeworkId;

  @Override
  public void onHomeworkSelected(HomeworkDetail homeworkDetail) {
    LogDataMap logDataMap =
        LogDataMap.create()
            .append("task_type", StudyPlanTask.TaskType.TYPE_HOMEWORK.getType())
            .append("tab", "textbook")
            .append("lesson_record_id", lesson.getResourceId());
    LogCollector.event(
        getPageName() + ".task_click",
        homeworkDetail.getCommonUnitFinishRate() < 100 ? "uncomplete" : "complete",
        logDataMap);
  }

  @Override
  public void onTimeUp() {
    if (!isFinishing() && !isDestroyed()) {
      loadHomeworkDetail(true);
    }
  }

  @Override
  public void setEnterButtonEnabled(boolean refreshByBadge) {}

  /**
   * Appends the suffix to the page name (for example ".page_begin") and logs it with the "source"
   * extra read in onCreate.
   */
  private void logPageEvent(String event) {
    LogCollector.event(getPageName() + event, null, LogDataMap.create().append("source", source));
  }

  /**
   * Shows the gold reward from the "actionId" extra and the "key_gold_num_earned" extra, which
   * defaults to 0 when missing. A screen that returns without result data shows nothing.
   */
  private void awardGoldFromIntent(Intent data) {
    if (data == null) {
      return;
    }
    RewardDialogs.showGoldReward(
        this,
        data.getStringExtra("actionId"),
        data.getIntExtra("key_gold_num_earned", 0),
        null,
        "homework");
  }

  @Override
  public void onRefreshReset(PtrFrameLayout frame) {
    super.onRefreshReset(frame);
    UpcomingLessonTracker.startPolling();
    loadHomeworkDetail(false);
  }

  @Override
  protected PtrFrameLayout.Mode getPtrMode() {
    return PtrFrameLayout.Mode.REFRESH;
  }

  @Override
  public LogDataMap getExtraLogData() {
    // Returns null until a lesson is bound. After that it returns only the lesson type as
    // "business_type".
    if (lesson == null) {
      return null;
    }
    LogDataMap logDataMap = LogDataMap.create();
    logDataMap.put("business_type", lesson.getLessonType());
    return logDataMap;
  }

  @Override
  protected boolean canPullRefresh() {
    return refreshEnabled;
  }

  @Override
  protected AwjLessonDetailBinding createViewBinding2() {
    return AwjLessonDetailBinding.inflate(getLayoutInflater());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 102) {
      // isRedo and transactionId are inherited fields. homeworkId comes from the last homework
      // rendered by loadHomeworkDetail.
      LogCollector.transaction(
          isRedo ? "homework_try_again.end" : "homework.end", homeworkId, transactionId);
      awardGoldFromIntent(data);
      // Reloads so the homework list shows the new completion state.
      loadHomeworkDetail(false);
    } else if (requestCode == 103
        || requestCode == 104) {
      awardGoldFromIntent(data);
    } else if (requestCode == 19) {
      // The PreviewFinishedEvent goes to EventBus.getDefault().postSticky before any gold check, so it is sent on
      // every return from the preview, rewarded or not.
      EventBus.getDefault().postSticky(new PreviewFinishedEvent());
      // Null when the courseware was already previewed, because no state request was sent, or when
      // the state request had not answered before the preview closed.
      if (previewResponse == null) {
        return;
      }
      if (previewResponse.getMeta() == null) {
        return;
      }
      try {
        // Expects "goldEnable" as a Boolean and "goldCount" as a Double. A value of another type
        // throws ClassCastException, which the catch below swallows, so no dialog shows.
        if ((Boolean) BaseJsonResponse.retrieveValueFromMeta(previewResponse, "goldEnable")) {
          Double goldCountDouble =
              (Double) BaseJsonResponse.retrieveValueFromMeta(previewResponse, "goldCount");
          // intValue truncates the count, for example 5.0 becomes 5.
          RewardDialogs.showGoldReward(
              this, null, goldCountDouble.intValue(), null, "preview");
          previewResponse = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (requestCode == 99) {
      // Only a RESULT_OK return goes on. The dialog is shown only while CenterShowGuide.isShown is
      // false.
      if (resultCode != RESULT_OK) {
        return;
      }
      if (!CenterShowGuide.isShown()) {
        // The close icon only dismisses the dialog. The guide button opens QuavaNixEntryActivity,
        // records the share tracking event, and then dismisses.
        DialogUtil.showDialogWithTheme(
            this,
            R.layout.view_singing_dancing_guide,
            null,
            new DialogUtil.DialogCallback() {
              @Override
              public void onShown(Dialog dialog) {
                super.onShown(dialog);
                dialog
                    .findViewById(R.id.iv_close_dialog)
                    .setOnClickListener(v -> dialog.dismiss());
                View guideButton = dialog.findViewById(R.id.guide_button);
                guideButton.setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                        getNavigator().to(QuavaNixEntryActivity.class).start();
                        ShareTracker.trackQuavaNixGuide();
                        dialog.dismiss();
                      }
                    });
              }
            },
            R.style.AppTheme_Alo7Dialog);
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (lesson != null && lesson.isCanCommentTeacher()) {
      getNavigator()
          .to(UniversalWebViewActivity.class)
          .with("pageTitle", getString(com.anyang.android.student.R.string.comment_on_course))
          .with("sourceUrl", lesson.getCommentTeacherUrl())
          .with("webview_host_append_params_to_url", true)
          .forResult(103)
          .start();
      logTaskClick(
          StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_COMMENT.getType(),
          mapCommentStatus(lesson.getCommentTeacherStatus()));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so entityId is filled before anything else reads it.
    ARouter.getInstance().inject(this);
    super.onCreate(savedInstanceState);
    setupView();
    // The listener is removed in onDestroy, which stops tracker callbacks into a finished screen.
    UpcomingLessonTracker.addListener(this);
    binding.taskEvaluate.setOnClickListener(this);
    // The explicit extra takes priority over the routed entityId.
    awjLessonId = getIntent().getStringExtra("key_awj_lesson_id");
    if (awjLessonId == null) {
      awjLessonId = entityId;
    }
    // Loading starts only when StringUtils.isNotEmpty accepts the id. Otherwise the screen stays empty until
    // onRestart, a refresh or a tracker update loads it.
    if (StringUtils.isNotEmpty(awjLessonId)) {
      loadHomeworkDetail(true);
    }

    classroomEnterHelper = new LessonEntryPresenter(this);
    // Built with 0 and this as the callback. bindReplayCard schedules it per lesson, and each tick
    // calls onTimeUp.
    classEnterTimer = ClassEnterTimer.create(0, this);
    source = getIntent().getStringExtra("source");
    logPageEvent(".page_begin");
    // Pull-to-refresh is only allowed while the content is scrolled to the top
    binding.contentScroll.setOnScrollChangeListener(
        new NestedScrollView.OnScrollChangeListener() {
          @Override
          public void onScrollChange(
              NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // For example, scrollY 0 allows refresh and scrollY 12 blocks it.
            refreshEnabled = scrollY <= 0;
          }
        });
  }

  @Override
  protected void onDestroy() {
    classEnterTimer.cancel();
    super.onDestroy();
    UpcomingLessonTracker.removeListener(this);
    logPageEvent(".page_end");
  }

  @Override
  public void onEmergencyHelpClick(View view) {
    HelperManager.requestCanSend(this);
    if (lesson != null) {
      logEmergencyHelp(lesson.getResourceId());
    }
  }

  @Override
  public void onEnterClassroomClick(View view) {
    if (classroomEnterHelper != null) {
      classroomEnterHelper.loadAndEnter(lesson);
      logEnterClassroom(lesson.getLessonType(), lesson.getResourceId());
    }
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    loadHomeworkDetail(false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (coursewarePreviewed) {
      binding.taskPreviewState.setImageResource(R.drawable.ic_finish);
    }
    UpcomingLessonTracker.startPolling();
    UpdateChecker.checkUpdate(this);
  }

  @Override
  public void onLessonUpdated(FutureAOTLesson lesson) {
    refresh();
    if (isFinishing() || isDestroyed()) {
      return;
    }
    if (!UpcomingLessonTracker.isResourceMatch(awjLessonId)) {
      return;
    }
    if (lesson != null) {
      loadAotLesson(awjLessonId);
    }
  }

  /**
   * Builds the "more" menu. Aoc or Zoom lessons before post-class content get the leave variants:
   * awj_lesson_info_leaved if already on leave, awj_lesson_info_leave otherwise, and
   * awj_lesson_info again if booking. Every other lesson gets awj_lesson_info. For example, an
   * unbooked Zoom lesson not on leave shows awj_lesson_info_leave. A null lesson shows no menu.
   */
  private void showLessonMenu(final View anchor, Lesson lesson) {
    if (lesson == null) {
      return;
    }
    boolean leaved = lesson.isLeaved();
    String[] dataArray =
        ((lesson.isAocLesson() || lesson.isZoomLesson())
                && !lesson.shouldEnablePostClassContent())
            ? (lesson.isLessonBooking()
                ? getResources().getStringArray(R.array.awj_lesson_info)
                : (leaved
                    ? getResources().getStringArray(com.anyang.android.student.R.array.awj_lesson_info_leaved)
                    : getResources().getStringArray(com.anyang.android.student.R.array.awj_lesson_info_leave)))
            : getResources().getStringArray(com.anyang.android.student.R.array.awj_lesson_info);

    final ArrayAdapter<String> adapter =
        new ArrayAdapter<>(
            this, com.anyang.android.student.R.layout.view_pop_window_text, dataArray);
    final ListPopupWindow popupWindow = new ListPopupWindow(this);
    popupWindow.setDropDownGravity(Gravity.START);
    popupWindow.setAnchorView(anchor);
    int width = getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.dp_98);
    int margin = getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.dp_8);
    // Places the popup below the title bar, pulled up by an 8dp margin, and right-aligned. For
    // example, with a 1080 px screen, a 294 px width and a 24 px margin, the horizontal offset is
    // 1080 - 294 - 24 = 762.
    popupWindow.setVerticalOffset(titleLayout.getHeight() - margin);
    popupWindow.setHorizontalOffset(ScreenUtil.getScreenWidth() - width - margin);
    popupWindow.setWidth(width);
    popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, com.anyang.android.student.R.drawable.ic_pop_window_bg));
    popupWindow.setListSelector(new ColorDrawable(Color.TRANSPARENT));
    popupWindow.setAdapter(adapter);
    popupWindow.setOnDismissListener(
        new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            getBinding().maskView.setVisibility(View.GONE);
          }
        });

    // The mask is shown together with the popup and hidden again by the dismiss listener.
    getBinding().maskView.setVisibility(View.VISIBLE);
    popupWindow.show();

    // getListView is only available after show, so the list is styled here.
    ListView lv = popupWindow.getListView();
    if (lv != null) {
      lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
      lv.setVerticalScrollBarEnabled(false);
      lv.setDivider(ContextCompat.getDrawable(this, com.anyang.android.student.R.drawable.shape_divider));
      lv.setDividerHeight(getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.dp_1));
      lv.setOnItemClickListener(
          new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              popupWindow.dismiss();
              // Position 0 always opens the class instruction dialog. Any other position is the
              // leave entry.
              if (position == 0) {
                String redirectEntry = "class_details";
                LessonDialogs.showClassInstructionDialog(
                    AwjLessonDetailActivity.this, lesson.isASCAILesson(), redirectEntry);
                return;
              }
              // Leave status is read again at click time, not taken from when the menu was built.
              final boolean leaved = lesson.isLeaved();
              if (leaved) {
                LessonDialogs.showAskForLeaveNotice(AwjLessonDetailActivity.this);
              } else {
                LessonDialogs.showAskForLeaveDialog(
                    AwjLessonDetailActivity.this,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        // After a confirmed leave request succeeds, only the lesson is reloaded,
                        // so the cards and the next menu reflect the leave.
                        ApiServiceFactory.getApiService()
                            .postLessonAskForLeave(lesson.getLessonId())
                            .compose(LoadingTransformer.withLifecycle(AwjLessonDetailActivity.this, true))
                            .subscribe(
                                new RequestCallback(AwjLessonDetailActivity.this) {
                                  @Override
                                  public void onSuccess() {
                                    loadAotLesson(awjLessonId);
                                  }
                                });
                      }
                    });
              }
            }
          });
    }
  }

  /**
   * Switches the replay card between its enabled look and its greyed look: background, logo and
   * the colors of the name and duration text.
   */
  private void updateReplayCardState(boolean isEnable) {
    if (isEnable) {
      ViewStyleUtil.setBackgroundRes(
          binding.studyPlanTaskItem.taskItem, com.anyang.android.student.R.drawable.bg_card_enable);
      binding.studyPlanTaskItem.ivLogo.setImageResource(com.anyang.android.student.R.drawable.ic_linevideo);
      binding.studyPlanTaskItem.tvName.setTextColor(
          ContextCompat.getColor(this, com.alvivel.android.dubbing.R.color.black_alpha_75));
      binding.studyPlanTaskItem.tvDuration.setTextColor(
          ContextCompat.getColor(this, com.alvivel.android.dubbing.R.color.black_alpha_50));
    } else {
      binding.studyPlanTaskItem.taskItem.setBackgroundResource(com.anyang.android.student.R.drawable.bg_card_disable);
      binding.studyPlanTaskItem.ivLogo.setImageResource(R.drawable.ic_linevideo_grey);
      binding.studyPlanTaskItem.tvName.setTextColor(
          ContextCompat.getColor(this, com.alvivel.android.library.R.color.black_alpha_35));
      binding.studyPlanTaskItem.tvDuration.setTextColor(
          ContextCompat.getColor(this, com.alvivel.android.library.R.color.black_alpha_35));
    }
  }

  private void showLessonDetailMask() {
    // Shows the mask layout through DialogUtil with the key "awj_lesson_detail_mask". Replay-card
    // binding calls it for started lessons and for lessons whose enter-class bar is shown.
    DialogUtil.showDialog(
        this,
        com.anyang.android.student.R.layout.activity_awj_lesson_detail_mask,
        "awj_lesson_detail_mask");
  }

  private void loadAotLesson(String awjLessonId) {
    // Reloads and rebinds the lesson only, leaving the homework list as it was. Used after tracker
    // updates and leave requests.
    ApiServiceFactory.getApiService()
        .getAOTLesson(awjLessonId, "AOT")
        .compose(LoadingTransformer.withLoading(this, false))
        .subscribe(
            new ActionSubscriber<Lesson>(null) {
              @Override
              public void onNext(Lesson lesson) {
                bindLesson(lesson);
              }
            });
  }

  private void loadHomeworkDetail(boolean showLoading) {
    // Chain: fetch the lesson, bind it, then fetch the homework detail for the lesson's homework
    // id and render it in onNext.
    ApiServiceFactory.getApiService()
        .getAOTLesson(awjLessonId, "AOT")
        .compose(LoadingTransformer.withLoading(this, showLoading))
        .flatMap(
            new Function<Lesson, ObservableSource<HomeworkDetail>>() {
              @Override
              public ObservableSource<HomeworkDetail> apply(Lesson lesson) {
                // The loading indicator is hidden as soon as the lesson arrives, so it covers only
                // the lesson fetch.
                AwjLessonDetailActivity.this.hideLoading();
                bindLesson(lesson);
                // 有些课程没有作业
                if (TextUtils.isEmpty(lesson.getHomeworkId())) {
                  // An empty observable completes without calling onNext, so the homework list is
                  // left unrendered.
                  return Observable.empty();
                }
                // The homework is fetched on the io scheduler and observed on the main thread, so
                // onNext can touch views.
                return HomeworkHelper.getHomeworkHelper()
                    .getHomeworkDetail2(lesson.getHomeworkId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
              }
            })
        .subscribe(
            new ActionSubscriber<HomeworkDetail>(this) {

              @Override
              public void onError(ApiError error) {
                AwjLessonDetailActivity.this.hideLoading();
                // An invalid lesson id closes the page after a toast. Any other error goes to the
                // default ActionSubscriber handling.
                if ("awj_lesson.invalid_awj_lesson_id".equals(error.getErrorCode())) {
                  ToastUtil.show(
                      getString(com.alvivel.android.dubbing.R.string.resource_not_exist));
                  finish();
                } else {
                  super.onError(error);
                }
              }

              @Override
              public void onNext(HomeworkDetail homeworkDetail) {
                // Reads the lesson field that bindLesson just set in flatMap. Homework is shown
                // only once post-class content is enabled.
                if (!lesson.shouldEnablePostClassContent()) {
                  return;
                }
                homeworkId = homeworkDetail.getId();
                renderHomeworkList(homeworkDetail, binding.exerciseLayout);
              }
            });
  }

  /**
   * Logs a task click with the bound lesson's type and resource id, so a lesson must be bound.
   */
  private void logTaskClick(int taskType, String result) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("task_type", taskType);
    logDataMap.put("lesson_type", lesson.getLessonType());
    logDataMap.put("lesson_record_id", lesson.getResourceId());
    LogCollector.event(getPageName() + ".task_click", result, logDataMap);
  }

  private void bindLesson(Lesson lesson) {
    // The field is replaced before the checks, so it holds even a null response. Rendering is
    // skipped for null or when the page is closing.
    this.lesson = lesson;
    if (lesson == null) {
      return;
    }
    if (isFinishing() || isDestroyed()) {
      return;
    }
    binding.contentContainer.setVisibility(View.VISIBLE);
    bindTeacherInfo();
    bindCoursewareCard();
    bindReplayCard();
    bindKjCard();
    bindCommentCard();
    bindReportCard();
  }

  /**
   * State codes: for the tracked upcoming lesson, 2 if its enter button is enabled and 0
   * otherwise. For other lessons, 4 once started with post-class content, 2 when started before
   * that content, and 0 when not started. For example, a started lesson without post-class content
   * logs 2. A null lesson leaves the map unchanged.
   */
  private LogDataMap putLessonState(LogDataMap logDataMap) {
    if (lesson == null) {
      return logDataMap;
    }
    logDataMap.put("awj_lesson_id", lesson.getResourceId());
    int lessonState;
    if (UpcomingLessonTracker.isResourceMatch(lesson.getId())) {
      FutureAOTLesson futureAOTLesson = UpcomingLessonTracker.getFutureLesson();
      if (futureAOTLesson.isLiveEnterButtonEnabled()) {
        lessonState = 2;
      } else {
        lessonState = 0;
      }
    } else {
      if (lesson.isLessonStarted()) {
        if (lesson.shouldEnablePostClassContent()) {
          lessonState = 4;
        } else {
          lessonState = 2;
        }
      } else {
        lessonState = 0;
      }
    }
    logDataMap.put("state", lessonState);
    return logDataMap;
  }

  /**
   * Sends the "preview_tamic" event. The same platformUuId goes into the preview URL, so the event
   * and the page share one id.
   */
  private void openTamicPreview(String platformUuId) {
    Map<String, String> event = new HashMap<>();
    event.put("awj_lesson_id", lesson.getResourceId());
    event.put("platformUuId", platformUuId);
    EventLogger.getInstance()
        .setEvent("preview_tamic")
        .setParams(JsonHelper.getInstance().toJson(event))
        .send(true);
  }

  private void reportReplayClick() {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("lesson_record_id", lesson.getResourceId());
    LogCollector.event(getPageName() + ".replay_lesson_click", null, logDataMap);
  }

  private void logEmergencyHelp(String lessonId) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("source", "from_course_detail");
    logDataMap.put("lesson_record_id", lessonId);
    LogCollector.event("lesson.emg_help_click", null, logDataMap);
  }

  /**
   * The business type is recorded under both "business_type" and "lesson_type".
   */
  private void logEnterClassroom(String businessType, String lessonId) {
    LogDataMap logDataMap = new LogDataMap();
    logDataMap.put("business_type", businessType);
    logDataMap.put("lesson_record_id", lessonId);
    logDataMap.put("lesson_type", businessType);
    logDataMap.put("source", "from_course_detail");
    LogCollector.event("lesson.enter_classroom_click", null, logDataMap);
  }

  /**
   * The container is made INVISIBLE first, which keeps its space. It is shown only after
   * post-class content starts, for a lesson that was attended and whose AI report state is
   * recognized. Only "success" adds a click handler.
   */
  private void bindAiReportCard() {
    binding.taskReportContainer.setVisibility(View.INVISIBLE);
    if (!lesson.shouldEnablePostClassContent()) {
      return;
    }
    if (lesson.isAbsent()) {
      return;
    }
    if (!lesson.isRecognizedAiReportState()) {
      return;
    }
    binding.taskReportContainer.setVisibility(View.VISIBLE);
    String aiReportState = lesson.getAiReportState();
    switch (aiReportState) {
      case "success":
        // The impression log carries the report URL plus the state code from putLessonState.
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("url", lesson.getTeacherReportUrl());
        putLessonState(logDataMap);
        LogCollector.event("impression", getPageName() + ".ai_report", logDataMap);
        binding.taskReport.setBackgroundResource(R.drawable.bg_card_enable);
        binding.taskReport.setLeftIcon(R.drawable.ic_report);
        binding.taskReport.setOnClickListener(v -> onReportClick(v));
        break;
      case "failed":
        binding.taskReport.setBackgroundResource(R.drawable.bg_card_disable);
        binding.taskReport.setRightTitle(getString(R.string.report_not_generated));
        binding.taskReport.setLeftIcon(R.drawable.ic_report_grey);
        break;
      case "running":
        binding.taskReport.setBackgroundResource(R.drawable.bg_card_disable);
        binding.taskReport.setRightTitle(getString(R.string.report_preparing));
        binding.taskReport.setLeftIcon(R.drawable.ic_report_grey);
        break;
    }
  }

  /**
   * Clicks are throttled for 1000 ms. The report opens only when its URL is non-empty, and 1 marks
   * it as the AI report.
   */
  private void onReportClick(View v) {
    ViewUtils.throttleClick(v, 1000);
    if (!TextUtils.isEmpty(lesson.getTeacherReportUrl())) {
      logTaskClick(StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_REPORT.getType(), "default");
      openReport(1);
    }
  }

  /**
   * Hidden unless the lesson shows the comment item. Before post-class content the card is greyed
   * with "can not comment". After that, the comment status picks the style: "havent_commented"
   * enabled with an unfinished icon, "commented" enabled with a finished icon and a view action,
   * "comment_expired" greyed as out of date, and anything else greyed.
   */
  private void bindCommentCard() {
    if (lesson.isCommentTeacherItemVisible()) {
      binding.taskEvaluateContainer.setVisibility(View.VISIBLE);
      if (lesson.shouldEnablePostClassContent()) {
        String commentState = lesson.getCommentTeacherStatus();
        switch (commentState) {
          case "havent_commented":
            binding.taskEvaluate.setBackgroundResource(R.drawable.bg_card_enable);
            binding.taskEvaluateState.setImageResource(R.drawable.ic_unfinish);
            binding.taskEvaluate.setLeftIcon(R.drawable.ic_evaluate);
            break;
          case "commented":
            binding.taskEvaluate.setBackgroundResource(R.drawable.bg_card_enable);
            binding.taskEvaluateState.setImageResource(R.drawable.ic_finish);
            binding.taskEvaluate.setLeftIcon(R.drawable.ic_evaluate);
            binding.taskEvaluate.setRightTitle(getString(R.string.view_comment));
            binding.taskEvaluate.setRightTitleColor(
                ContextCompat.getColor(this, R.color.study_plan_task_action_enabled));
            break;
          case "comment_expired":
            binding.taskEvaluate.setBackgroundResource(R.drawable.bg_card_disable);
            binding.taskEvaluateState.setImageResource(R.drawable.ic_unfinish);
            binding.taskEvaluate.setLeftIcon(R.drawable.ic_evaluate_grey);
            binding.taskEvaluate.setRightTitle(getString(R.string.out_of_date));
            binding.taskEvaluate.setRightTitleColor(
                ContextCompat.getColor(this, R.color.study_plan_task_action_disabled));
            break;
          default:
            binding.taskEvaluate.setBackgroundResource(R.drawable.bg_card_disable);
            binding.taskEvaluate.setLeftIcon(R.drawable.ic_evaluate_grey);
            binding.taskEvaluateState.setImageResource(R.drawable.ic_unfinish);
            break;
        }
      } else {
        binding.taskEvaluateState.setImageResource(R.drawable.ic_unfinish);
        binding.taskEvaluate.setLeftIcon(R.drawable.ic_evaluate_grey);
        binding.taskEvaluate.setRightTitle(getString(R.string.can_not_comment));
        binding.taskEvaluate.setRightTitleColor(
            ContextCompat.getColor(this, com.anyang.android.student.R.color.study_plan_task_action_disabled));
        binding.taskEvaluate.setBackgroundResource(R.drawable.bg_card_disable);
      }
    } else {
      binding.taskEvaluateContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Without a teacher, the name, avatar and icon click are left as they were. The avatar
   * placeholder is chosen by gender. The icon opens TeacherInfoActivity with the lesson field as
   * it is at click time.
   */
  private void bindTeacherInfo() {
    binding.lessonName.setText(lesson.getDisplayName());
    Teacher teacher = lesson.getTeacher();
    if (teacher != null) {
      binding.teacherName.setText(teacher.getDisplayName());
      ImageLoader.with(this)
          .load(teacher.getAvatar())
          .placeholder(teacher.getGender())
          .into(binding.teacherIcon);
      binding.teacherIcon.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              LogCollector.event("click", getPageName() + ".teacher_icon");
              TeacherInfoActivity.start(AwjLessonDetailActivity.this, lesson);
            }
          });
    }
  }

  /**
   * Same gating as the AI report card. A successful report opens as type 2, the normal report.
   * Failed or running reports get a greyed card with a status title.
   */
  private void bindTeacherReportCard() {
    binding.taskReportContainer.setVisibility(View.INVISIBLE);
    if (!lesson.shouldEnablePostClassContent()) {
      return;
    }
    if (lesson.isAbsent()) {
      return;
    }
    if (!lesson.isRecognizedTeacherReportState()) {
      return;
    }
    binding.taskReportContainer.setVisibility(View.VISIBLE);
    String teacherReportState = lesson.getTeacherReportState();
    switch (teacherReportState) {
      case "success":
        binding.taskReport.setBackgroundResource(R.drawable.bg_card_enable);
        binding.taskReport.setLeftIcon(R.drawable.ic_report);
        binding.taskReport.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                logTaskClick(StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_REPORT.getType(), "default");
                openReport(2);
              }
            });
        break;
      case "failed":
        binding.taskReport.setBackgroundResource(R.drawable.bg_card_disable);
        binding.taskReport.setLeftIcon(R.drawable.ic_report_grey);
        binding.taskReport.setRightTitle(getString(R.string.report_not_generated));
        break;
      case "running":
        binding.taskReport.setBackgroundResource(R.drawable.bg_card_disable);
        binding.taskReport.setLeftIcon(R.drawable.ic_report_grey);
        binding.taskReport.setRightTitle(getString(R.string.report_preparing));
        break;
    }
  }

  private void bindReplayCard() {
    // The local final copy makes the click handlers use the lesson from this bind, even after the
    // field is replaced.
    final Lesson lesson = this.lesson;
    binding.studyPlanTaskItem.tvDuration.setText(lesson.getDisplayTimeDesc(this));
    binding.courseCountdown.bindLesson(lesson);
    // Clears the previous handler so that states without an action are not clickable.
    binding.studyPlanTaskItem.taskItem.setOnClickListener(null);
    // After post-class content starts, the card shows attendance (leave or absent icon when
    // absent, finished icon otherwise) and a replay action. Before that, it offers entering the
    // room once the lesson has started or its enter button is enabled. Otherwise it is greyed as
    // not started.
    if (lesson.shouldEnablePostClassContent()) {
      updateReplayCardState(true);
      if (lesson.isAbsent()) {
        binding.studyPlanTaskItem.taskStatus.setImageResource(R.drawable.ic_unfinish);
        binding.studyPlanTaskItem.ivAttendStatus.setVisibility(View.VISIBLE);
        binding.studyPlanTaskItem.ivAttendStatus.setImageResource(
            lesson.isLeaved() ? com.anyang.android.student.R.drawable.ic_leave_r_small : R.drawable.ic_unattend_r_small);
      } else {
        binding.studyPlanTaskItem.ivAttendStatus.setVisibility(View.GONE);
        binding.studyPlanTaskItem.taskStatus.setImageResource(R.drawable.ic_finish);
      }
      Resources resource = getResources();
      if (lesson.isASCAILesson()) {
        binding.studyPlanTaskItem.itemAction.setText(
            resource.getString(com.anyang.android.student.R.string.plan_task_awjlesson_enter_replay));
        binding.studyPlanTaskItem.itemAction.setTextColor(
            ContextCompat.getColor(this, com.anyang.android.student.R.color.study_plan_task_action_enabled));
        binding.studyPlanTaskItem.taskItem.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ViewUtils.throttleClick(v, 1000);
                // Starts the ASC replay with the room id, the session user id and token, and a
                // user-agent header map.
                ASCSDK.start(
                    AwjLessonDetailActivity.this,
                    ASCSession.create(lesson.getRoomId())
                        .setLessonMode(ASCLessonMode.REPLAY)
                        .setUserId(UserSession.getUuid())
                        .setToken(UserSession.getToken()),
                    null,
                    Collections.singletonMap(
                        "user-agent", AppUtil.getUserAgent()));
                reportReplayClick();
              }
            });
      } else if (lesson.isRecognizedVideoRecordingState()) {
        switch (lesson.getVideoRecordingState()) {
          case "video_making_complete":
            binding.studyPlanTaskItem.itemAction.setText(
                resource.getString(com.anyang.android.student.R.string.plan_task_awjlesson_enter_replay));
            binding.studyPlanTaskItem.itemAction.setTextColor(
                ContextCompat.getColor(this, com.anyang.android.student.R.color.study_plan_task_action_enabled));
            binding.studyPlanTaskItem.taskItem.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    ViewUtils.throttleClick(view, 1000);
                    // Aoc and Zoom lessons open AOCLessonReplayActivity with danmu and game report
                    // data. Other lessons open LessonVideoPlayActivity. Either way nothing opens
                    // when the URL is empty, but the click is still logged.
                    if (lesson.isAocLesson() || lesson.isZoomLesson()) {
                      if (!TextUtils.isEmpty(lesson.getVideoRecordingUrl())) {
                        getNavigator()
                            .with("videoRecordUrl", lesson.getVideoRecordingUrl())
                            .with("danMuUrl", lesson.getDanmuFileUrl())
                            .with("isEnhancedLesson", lesson.isEnhancedLesson())
                            .with("gameReportUrl", AOCLessonReplayActivity.buildReportUrl(lesson))
                            .to(AOCLessonReplayActivity.class)
                            .start();
                      }
                    } else {
                      if (!TextUtils.isEmpty(lesson.getVideoRecordingUrl())) {
                        getNavigator()
                            .to(LessonVideoPlayActivity.class)
                            .with("sourceUrl", lesson.getVideoRecordingUrl())
                            .with("lessonId", lesson.getResourceId())
                            .start();
                      }
                    }
                    reportReplayClick();
                  }
                });
            break;
          case "video_making":
          case "video_no":
          // Recordings still being made, absent recordings and unknown values all show the
          // no-replay text without a click handler.
          default:
            binding.studyPlanTaskItem.itemAction.setText(
                resource.getString(com.anyang.android.student.R.string.plan_task_awjlesson_no_replay));
            binding.studyPlanTaskItem.itemAction.setTextColor(
                ContextCompat.getColor(this, com.anyang.android.student.R.color.study_plan_task_action_enabled));
            break;
        }
      } else {
        binding.studyPlanTaskItem.itemAction.setText(
            resource.getString(com.anyang.android.student.R.string.plan_task_awjlesson_no_replay));
        binding.studyPlanTaskItem.itemAction.setTextColor(
            ContextCompat.getColor(this, com.anyang.android.student.R.color.study_plan_task_action_enabled));
      }
    } else {
      binding.studyPlanTaskItem.taskStatus.setImageResource(R.drawable.ic_unfinish);
      binding.studyPlanTaskItem.ivAttendStatus.setVisibility(View.GONE);
      if (lesson.isLessonStarted()) {
        showLessonDetailMask();
        // The lesson has already started, so the enter timer is no longer needed.
        classEnterTimer.cancel();
        updateReplayCardState(true);
        binding.studyPlanTaskItem.itemAction.setText(R.string.plan_task_awjlesson_enter_room);
        binding.studyPlanTaskItem.itemAction.setTextColor(
            ContextCompat.getColor(this, com.anyang.android.student.R.color.study_plan_task_action_enabled));

        binding.studyPlanTaskItem.taskItem.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                classroomEnterHelper.loadAndEnter(lesson);
                logEnterClassroom(lesson.getLessonType(), lesson.getResourceId());
              }
            });
      } else {
        // Schedules the timer for a lesson that has not started. onTimeUp then reloads and rebinds
        // the card.
        classEnterTimer.schedule(this.lesson);
        if (lesson.isLiveShowEnterClassBar()) {
          showLessonDetailMask();
        }
        if (lesson.isLiveEnterButtonEnabled()) {
          updateReplayCardState(true);
          binding.studyPlanTaskItem.itemAction.setText(R.string.plan_task_awjlesson_enter_room);
          binding.studyPlanTaskItem.itemAction.setTextColor(
              ContextCompat.getColor(this, com.anyang.android.student.R.color.study_plan_task_action_enabled));

          binding.studyPlanTaskItem.taskItem.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  classroomEnterHelper.loadAndEnter(lesson);
                  logEnterClassroom(lesson.getLessonType(), lesson.getResourceId());
                }
              });
        } else {
          updateReplayCardState(false);
          binding.studyPlanTaskItem.itemAction.setText(
              R.string.plan_task_awjlesson_not_started);
          binding.studyPlanTaskItem.itemAction.setTextColor(
              ContextCompat.getColor(this, com.anyang.android.student.R.color.study_plan_task_action_disabled));
        }
      }
    }
  }

  private void bindKjCard() {
    // Hidden when the Kj URL list is null or empty.
    if (lesson.getKjUrlWithUUids() == null || lesson.getKjUrlWithUUids().size() == 0) {
      binding.taskKjContainer.setVisibility(View.GONE);
    } else {
      binding.taskKjContainer.setVisibility(View.VISIBLE);
      // Captured at bind time. Until the next reload, every click counts as not previewed and
      // sends putPreviewTamicState again, and SilentObserver ignores the result.
      final boolean previewed = lesson.isKjUrlWithUUidPreviewedAt();
      binding.taskKjState.setImageResource(
          previewed ? R.drawable.ic_finish : R.drawable.ic_unfinish);
      binding.taskKj.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ViewUtils.throttleClick(v, 1000);
              if (!previewed) {
                NextLessonHelper.getInstance()
                    .putPreviewTamicState(lesson.getLessonId())
                    .subscribe(SilentObserver.create());
              }
              // A new random id is made on each click, logged, and put into the preview URL.
              String platformUuId = UUID.randomUUID().toString();
              openTamicPreview(platformUuId);
              getNavigator()
                  .to(TamicPreviewActivity.class)
                  .with(
                      "sourceUrl",
                      TamicPreviewActivity.previewUrl(AwjLessonDetailActivity.this.lesson, platformUuId))
                  .start();
              logTaskClick(
                  StudyPlanTask.TaskType.TYPE_KEJIAN.getType(),
                  lesson.isHasFinished() ? "complete" : "uncomplete");
            }
          });
    }
  }

  private void bindCoursewareCard() {
    // The card is hidden when StringUtils.isEmpty accepts the kjkp URL. Otherwise "previewed" is true when
    // StringUtils.isEmpty rejects previewedAt.
    if (StringUtils.isEmpty(lesson.getKjkpUrl())) {
      binding.taskPreviewContainer.setVisibility(View.GONE);
    } else {
      logCoursewareEvent(".view_courseware_impression");
      binding.taskPreviewContainer.setVisibility(View.VISIBLE);
      // Captured at bind time, so it decides both the state request and the logged result for
      // clicks until the next reload.
      final boolean previewed = !StringUtils.isEmpty(lesson.getPreviewedAt());
      binding.taskPreviewState.setImageResource(
          previewed ? R.drawable.ic_finish : R.drawable.ic_unfinish);
      binding.taskPreview.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              logCoursewareEvent(".view_courseware_click");
              ViewUtils.throttleClick(v, 1000);
              if (!previewed) {
                // Stores the response, whose meta may grant gold, for the request-code-19 branch
                // of onActivityResult.
                NextLessonHelper.getInstance()
                    .putAwjLessonStateInfo(lesson.getResourceId())
                    .subscribe(
                        new ActionSubscriber<BaseJsonResponse>(AwjLessonDetailActivity.this, true) {
                          @Override
                          public void onNext(BaseJsonResponse response) {
                            previewResponse = response;
                          }
                        });
              }
              logTaskClick(
                  StudyPlanTask.TaskType.TYPE_ClASS_PREVIEW.getType(),
                  previewed ? "complete" : "uncomplete");
              getNavigator()
                  .to(LessonPreviewActivity.class)
                  .with(
                      "pageTitle",
                      getString(R.string.knowledge_point))
                  .with("sourceUrl", lesson.getKjkpUrl())
                  .forResult(19)
                  .start();
              // Set right after the preview starts, so onResume on return shows the finished icon.
              coursewarePreviewed = true;
            }
          });
    }
  }

  private void logCoursewareEvent(String event) {
    LogCollector.event(getPageName() + event, null);
  }

  private void bindReportCard() {
    // Does nothing before post-class content starts. AOC lessons get the AI report card; all
    // others get the teacher report card.
    if (!lesson.shouldEnablePostClassContent()) {
      return;
    }
    if (lesson.isAocLesson()) {
      bindAiReportCard();
    } else {
      bindTeacherReportCard();
    }
  }

  /**
   * "havent_commented" maps to "uncomplete" and "commented" to "complete". Expired, unknown and
   * null all give "default", because equals is called on the literal.
   */
  private String mapCommentStatus(String status) {
    if ("havent_commented".equals(status)) {
      return "uncomplete";
    } else if ("commented".equals(status)) {
      return "complete";
    } else if ("comment_expired".equals(status)) {
      return "default";
    } else {
      return "default";
    }
  }

  // reportType 1 opens the AI report, any other value the teacher's report
  private void openReport(int reportType) {
    // For example, openReport(2) logs "normal_report". Both types load getTeacherReportUrl.
    String loggingParamStr =
        reportType == 1
            ? "ai_report"
            : "normal_report";
    // Opens for result 104, so onActivityResult can show the gold reward.
    getNavigator()
        .with("sourceUrl", lesson.getTeacherReportUrl())
        .with("lessonId", lesson.getResourceId())
        .with("report_type", loggingParamStr)
        .forResult(104)
        .to(CourseReportActivity.class)
        .start();
  }

  /**
   * Binds the pull-to-refresh layout and styles the title. The right icon opens the lesson menu
   * anchored at the title bar with the lesson as it is at click time, and the menu shows nothing
   * while no lesson is bound.
   */
  private void setupView() {
    binding.lessonName.setTypeface(Typeface.DEFAULT_BOLD);
    bindRefreshLayout(R.id.ptr_layout);
    setStatusBarColor(ContextCompat.getColor(this, com.alvivel.android.utils.R.color.white), true);
    hideTitleDivider();

    binding.courseCountdown.setCourseEventListener(this);
    showRightIcon(R.drawable.ic_about_more);
    setRightClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LogCollector.event("class_instruction_click", "class_details");
            showLessonMenu(titleLayout, lesson);
          }
        });
  }

}
