/*
 * Shows a single online lesson. Its id comes from the "key_course_id" extra, or else from the
 * router-injected entityId. The fetched detail is bound to the header (teachers, start time,
 * attendance, unit names), a knowledge point card and an AI report card. Clicking a card opens a
 * web page screen and sends tracking events. Marking the knowledge point read goes through
 * KnowledgePointSubscriber, which stores the response in rewardResponse, and onActivityResult
 * later turns that into a gold reward dialog. A hidden-course API error from either request closes
 * the screen with a "task_removed" result.
 */
package com.alvivel.android.student.activity.homework;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.databinding.AofcLessonDetailBinding;

import text.StringUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.R;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.student.activity.videolesson.TeacherInfoActivity;
import com.alvivel.android.student.helper.KnowledgePointHelper;
import com.alvivel.android.student.model.AOFCLessonDetail;
import com.alvivel.android.student.model.TeacherParcel;
import com.alvivel.android.student.model.util.DialogVOModelUtil;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.alvivel.android.student.util.ImageLoader;
import com.alvivel.android.student.view.ExpandableTextView;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.bumptech.glide.Glide;

import com.alvivel.android.aoc.utils.DisplayUtils;

import java.util.List;

import subscriber.ActionSubscriber;

import popup.RewardDialogs;

import util.DateUtils2;
import common.LoadingTransformer;
import common.ToastUtil;

import app.page.ViewBindingActivity;

@Route(path = "/aofc/home")
public class AOFCLessonDetailActivity extends ViewBindingActivity<AofcLessonDetailBinding> {

  /**
   * Package-private so the generated injector can assign it. Used only when the "key_course_id"
   * extra is absent.
   */
  String entityId;

  /**
   * Set to "ABC" or "AOFC" in bindDetail, and null until a detail has been bound. The page logs
   * and task click events read it.
   */
  private String lessonType;

  /** 标记重点已读后返回的结果, 回到本页时用于展示金币奖励 */
  private BaseJsonResponse rewardResponse;

  // 供回调类访问私有成员
  static void onDetailLoaded(AOFCLessonDetailActivity activity, AOFCLessonDetail detail) {
    activity.bindDetail(detail);
  }

  static void onHiddenCourse(AOFCLessonDetailActivity activity) {
    activity.finishWithHiddenCourse();
  }

  static void setRewardResponse(AOFCLessonDetailActivity activity, BaseJsonResponse response) {
    activity.rewardResponse = response;
  }

  /**
   * Added only for AI dual-teacher lessons that have no report URL, with a 100dp top margin.
   */
  private DefaultPage createEmptyPage() {
    DefaultPage emptyPage = new DefaultPage(this);
    emptyPage.setImageResource(R.drawable.img_empty_content);
    emptyPage.setText(getString(com.anyang.android.student.R.string.no_content));
    ViewGroup.MarginLayoutParams lp1 =
        new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp1.setMargins(0, DisplayUtils.dpToPx(100), 0, 0);
    emptyPage.setLayoutParams(lp1);
    return emptyPage;
  }

  /**
   * One request, one subscriber. A successful response is bound through bindDetail, and a
   * hidden-course error ends the screen.
   */
  private void loadDetail(String courseId) {
    KnowledgePointHelper.getInstance()
        .fetchAOFCLessonDetail(courseId)
        .compose(LoadingTransformer.create(this, true))
        .subscribe(
            new ActionSubscriber<AOFCLessonDetail>(this) {

              @Override
              public void onApiError(com.alvivel.android.library.helper.ApiError apiError) {
                // The error code is compared ignoring case. Every other API error goes to the
                // default subscriber handling.
                if ("wisdom.hidden_course".equalsIgnoreCase(apiError.getErrorCode())) {
                  onHiddenCourse(AOFCLessonDetailActivity.this);
                } else {
                  super.onApiError(apiError);
                }
              }

              @Override
              public void onSuccess(AOFCLessonDetail obj) {
                handleDetail(obj);
              }

              void handleDetail(AOFCLessonDetail detail) {
                // The detail root is made visible only here, when a response succeeds.
                getBinding().detailRoot.setVisibility(View.VISIBLE);
                onDetailLoaded(AOFCLessonDetailActivity.this, detail);
              }
            });
  }

  private void bindDetailHeader(AOFCLessonDetail detail) {

    // Each teacher icon opens the teacher info screen with that teacher's name, gender and avatar
    // URL. The avatar placeholder is picked by gender.
    final AOFCLessonDetail.Teacher firstTeacher = detail.getFirstTeacher();

    if (firstTeacher != null) {
      // teacher
      getBinding().teacherName.setText(firstTeacher.getName());
      Glide.with(this)
          .load(firstTeacher.getAvatarUrl())
          .placeholder(ImageLoader.getPortraitRes(firstTeacher.getGender()))
          .into(getBinding().teacherFirstIcon);
      getBinding()
          .teacherFirstIcon
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  TeacherParcel teacherParcel = new TeacherParcel();
                  teacherParcel.name = firstTeacher.getName();
                  teacherParcel.gender = firstTeacher.getGender();
                  teacherParcel.avatarUrl = firstTeacher.getAvatarUrl();
                  TeacherInfoActivity.startWithParcel(AOFCLessonDetailActivity.this, teacherParcel);
                }
              });
    }

    // 第2个teacher
    final AOFCLessonDetail.Teacher secondTeacherInfo = detail.getSecondTeacher();
    if (secondTeacherInfo != null) {
      getBinding().teacherSecondIcon.setVisibility(View.VISIBLE);
      final AOFCLessonDetail.Teacher secondTeacher = detail.getSecondTeacher();
      Glide.with(this)
          .load(secondTeacher.getAvatarUrl())
          .placeholder(ImageLoader.getPortraitRes(secondTeacher.getGender()))
          .into(getBinding().teacherSecondIcon);
      // The shown name depends on which teachers exist: only the first gives that name, both give
      // the two names joined by the and_between_placeholder format, and only the second gives the
      // second name.
      if (firstTeacher != null) {
        getBinding()
            .teacherName
            .setText(
                String.format(
                    getString(com.anyang.android.student.R.string.and_between_placeholder),
                    firstTeacher.getName(),
                    secondTeacher.getName()));
      } else {
        getBinding().teacherName.setText(secondTeacher.getName());
      }
      getBinding()
          .teacherSecondIcon
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  TeacherParcel teacherParcel = new TeacherParcel();
                  teacherParcel.name = secondTeacher.getName();
                  teacherParcel.gender = secondTeacher.getGender();
                  teacherParcel.avatarUrl = secondTeacher.getAvatarUrl();
                  TeacherInfoActivity.startWithParcel(AOFCLessonDetailActivity.this, teacherParcel);
                }
              });
    } else {
      getBinding().teacherSecondIcon.setVisibility(View.GONE);
    }

    final String startDateTime = detail.getStartDateTime();
    // Start time is formatted by DateUtils2 and hidden when empty.
    if (StringUtils.isEmpty(startDateTime)) {
      getBinding().timeView.setVisibility(View.GONE);
    } else {
      getBinding().timeView.setVisibility(View.VISIBLE);
      getBinding()
          .timeView
          .setText(DateUtils2.formatDateTime(AOFCLessonDetailActivity.this, startDateTime, true));
    }

    // 上课状态
    if (detail.hasAttendedClass() != null) {
      // When hasAttendedClass is null, the attendance icon is left as it is.
      getBinding()
          .attendStatus
          .setImageResource(
              detail.hasAttendedClass()
                  ? com.anyang.android.student.R.drawable.ic_attend_full
                  : com.anyang.android.student.R.drawable.ic_unattend_full);
    }

    // 课程名称
    List<AOFCLessonDetail.TextBook> textBooks = detail.getTextBooks();

    // 课程名称, 可能有多个, 用 、 连接起来展示
    StringBuilder courseNames = new StringBuilder();

    // Unit names are joined with "、" and no trailing separator, so "A", "B", "C" become "A、B、C".
    // An empty list gives empty text.
    for (int i = 0, size = textBooks.size(); i < size; i++) {
      courseNames.append(textBooks.get(i).getUnitName());
      if (i != size - 1) courseNames.append("、");
    }

    getBinding().courseName.setText(courseNames.toString());
  }

  private void bindKnowledgePoint(AOFCLessonDetail detail) {
    String sourceUrl = detail.getKnowledgePointUrl();
    // There are three cases. AI dual-teacher lessons hide the preview group. A lesson with no URL
    // shows a greyed, disabled card with no click listener. Any other lesson shows a read or
    // unread state icon and becomes clickable.
    if (detail.isAIDualTeacherCourse()) {
      getBinding().taskPreviewGroup.setVisibility(View.GONE);
    } else if (TextUtils.isEmpty(sourceUrl)) {
      getBinding()
          .taskPreview
          .setTitle(getString(com.anyang.android.student.R.string.no_kjkp_hint));
      getBinding()
          .taskPreview
          .setLeftIcon(com.anyang.android.student.R.drawable.ic_preview_new_grey);
      getBinding()
          .taskPreview
          .setBackgroundResource(com.anyang.android.student.R.drawable.bg_card_disable);
      getBinding()
          .taskPreview
          .setTitleColor(ContextCompat.getColor(this, R.color.black_alpha_35));
    } else {
      if (detail.isDualTeacherCourse()) { // ABC展示重点
        LogCollector.event(getTitle2() + ".lesson_core_impression", null);
      }
      // 是否已读
      getBinding()
          .taskPreviewState
          .setImageResource(
              detail.hasReadKeyPoint()
                  ? com.anyang.android.student.R.drawable.ic_finish
                  : com.anyang.android.student.R.drawable.ic_unfinish);

      // The click listener is attached only in this branch, so a card with no URL stays inert.
      getBinding().taskPreview.setOnClickListener(view -> onKnowledgePointClick(detail, view));
    }
  }

  private void bindAiReport(AOFCLessonDetail detail) {
    String reportUrl = detail.getAiReportUrl();
    // With no report URL the report card is hidden. For AI dual-teacher lessons, whose preview
    // group is also hidden, an empty page is added to the detail root.
    if (StringUtils.isEmpty(reportUrl)) {
      getBinding().reportContainer.setVisibility(View.GONE);

      if (detail.isAIDualTeacherCourse()) {
        getBinding().detailRoot.addView(createEmptyPage());
      }
    } else {
      getBinding().reportContainer.setVisibility(View.VISIBLE);
      if (detail.isDualTeacherCourse()) { // ABC展示课堂报告
        LogCollector.event(getTitle2() + ".lesson_report_impression", null);
      }
      getBinding().reportPointCard.setOnClickListener(view -> onAiReportClick(detail, view));
    }
  }

  private void bindDetail(AOFCLessonDetail detail) {
    if (detail == null) {
      return;
    }
    // lessonType is set before any binding, because the events sent from the bound click handlers
    // read it.
    lessonType = detail.isDualTeacherCourse() ? "ABC" : "AOFC";
    bindDetailHeader(detail);
    bindKnowledgePoint(detail);
    bindAiReport(detail);
  }

  /**
   * The event name is "click" and the label is the page title plus the tag, for example
   * getTitle2() + ".lesson_core".
   */
  private void trackClick(String tag, String lessonId) {
    LogDataMap addition = new LogDataMap();
    addition.put("lesson_id", lessonId);
    LogCollector.event("click", getTitle2() + tag, addition);
  }

  /**
   * Shows the hidden-course message and returns RESULT_OK with "task_removed" set to true, so the
   * caller can tell that this lesson's task no longer applies.
   */
  private void finishWithHiddenCourse() {
    ToastUtil.show(getString(com.anyang.android.student.R.string.wisdom_course_err_msg_hidden));
    Intent it = new Intent();
    it.putExtra("task_removed", true);
    setResult(RESULT_OK, it);
    finish();
  }

  @Override
  public LogDataMap getPageLogData() {
    LogDataMap dataMap = LogDataMap.create();
    if (lessonType != null) {
      dataMap.put("business_type", lessonType);
    }
    return dataMap;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 100 is used when the knowledge point page is opened. The reward shows only if
    // the mark-read response has already been stored by then.
    if (requestCode == 100 || requestCode == 101) {
      if (rewardResponse == null) {
        return;
      }
      try {
        // The meta value is cast to Double and truncated, so 5.0 becomes 5 gold. Any failure, such
        // as a missing key, is printed and no dialog is shown.
        int gold =
            ((Double) BaseJsonResponse.retrieveValueFromMeta(rewardResponse, "gold")).intValue();
        RewardDialogs.showGoldReward(this, null, gold, null, "lesson_core");
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Cleared after one attempt, so the same response never shows a second dialog.
      rewardResponse = null;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate, so entityId is filled in before the id lookup below.
    ARouter.getInstance().inject(this);
    super.onCreate(savedInstanceState);

    initToolbar();
    // The "key_course_id" extra takes priority; entityId is used only when that extra is missing.
    String lessonId = getIntent().getStringExtra("key_course_id");
    if (lessonId == null) {
      lessonId = entityId;
    }

    // Without a usable id, the screen shows a warning and closes before any request is made.
    if (TextUtils.isEmpty(lessonId)) {
      ToastUtil.showWarning(getString(com.alvivel.android.dubbing.R.string.resource_not_exist));
      finish();

      return;
    }
    loadDetail(lessonId);
  }

  @Override
  protected AofcLessonDetailBinding createViewBinding2() {
    return AofcLessonDetailBinding.inflate(getLayoutInflater());
  }

  protected void initToolbar() {
    // White status bar, no title divider, and a right icon that opens a notice dialog listing the
    // lesson items from DialogVOModelUtil.
    setStatusBarColor(
        ContextCompat.getColor(this, com.alvivel.android.utils.R.color.white), true);
    hideTitleDivider();
    showRightIcon(com.anyang.android.student.R.drawable.ic_about_black);
    setOnRightIconClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Alo7Dialog.create(AOFCLessonDetailActivity.this)
                .setTopImage(com.anyang.android.student.R.drawable.pic_popup_notice)
                .setTitle(getString(com.anyang.android.student.R.string.course_notice))
                .setListItems(DialogVOModelUtil.getAOFCLessonVOList())
                .setMiddleButton(getString(com.anyang.android.student.R.string.known))
                .show();
          }
        });

    getBinding().courseName.setTypeface(Typeface.DEFAULT_BOLD);
    getBinding()
        .courseName
        .setOnFoldListener(
            new ExpandableTextView.FoldListener() {
              @Override
              public void onFoldChanged(boolean fold) {
                // Only expanding the course name is logged; folding it sends nothing.
                if (!fold) {
                  LogCollector.event("click", getTitle2() + ".lessons_expand", null);
                }
              }
            });
  }

  @Override
  protected void onPause() {
    super.onPause();
    // lessonType is logged under both business_type and lesson_type, and it is null if the detail
    // has not loaded yet.
    LogDataMap logData =
        LogDataMap.create("source", getIntent().getStringExtra("source"))
            .append("business_type", lessonType)
            .append("lesson_type", lessonType);
    LogCollector.event(getTitle2() + ".page_end", null, logData);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with the page_end event in onPause, so each resume and pause cycle logs one begin and
    // one end.
    LogCollector.event(
        getTitle2() + ".page_begin",
        null,
        LogDataMap.create("source", getIntent().getStringExtra("source")));
  }

  private void onKnowledgePointClick(AOFCLessonDetail detail, View v) {
    // The mark-read request is fired and the knowledge point page opens straight away, without
    // waiting for the response. The subscriber updates the state icon and stores the reward
    // response.
    KnowledgePointHelper.getInstance()
        .markKnowledgePointRead(detail.getId())
        .compose(LoadingTransformer.create(this, false))
        .subscribe(new KnowledgePointSubscriber(this, this, detail));

    if (detail.isDualTeacherCourse()) {
      LogCollector.event(getTitle2() + ".lesson_core_click", null);
    } else {
      trackClick(".lesson_core", String.valueOf(detail.getId()));
      // Non-dual-teacher lessons log both a generic click and a task click with task type -2.
      trackTaskClick(detail, -2);
    }

    // Opened with request code 100, so onActivityResult runs on return and can show the reward.
    newJumper()
        .putString("sourceUrl", detail.getKnowledgePointUrl())
        .requestCode(100)
        .putString("pageTitle", getString(com.anyang.android.student.R.string.lesson_point))
        .target(AOFCLessonReportActivity.class)
        .jump();
  }

  private void onAiReportClick(AOFCLessonDetail detail, View v) {
    // The task click is logged for every report click, before the lesson kind is checked.
    trackTaskClick(detail, StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_REPORT.getType());

    // AI dual-teacher reports open the ABSC report screen with sharing off. All other reports open
    // the AOFC report screen with sharing on. Neither uses a request code.
    if (detail.isAIDualTeacherCourse()) {
      newJumper()
          .putBoolean("shareable", false)
          .putString("sourceUrl", detail.getAiReportUrl())
          .putString("pageTitle", getString(com.anyang.android.student.R.string.course_report))
          .target(ABSCLessonReportActivity.class)
          .jump();
    } else {
      newJumper()
          .putBoolean("shareable", true)
          .putString("sourceUrl", detail.getAiReportUrl())
          .putString("pageTitle", getString(com.anyang.android.student.R.string.course_report))
          .target(AOFCLessonReportActivity.class)
          .jump();
    }
    if (detail.isDualTeacherCourse()) {
      LogCollector.event(getTitle2() + ".lesson_report_click", null);
    } else {
      trackClick(".lesson_report", String.valueOf(detail.getId()));
    }
  }

  /**
   * The label comes from hasReadKeyPoint, "complete" or "uncomplete", whichever card was clicked.
   */
  private void trackTaskClick(AOFCLessonDetail detail, int taskType) {
    LogDataMap addition =
        LogDataMap.create().append("task_type", taskType).append("lesson_type", lessonType);
    LogCollector.event(
        getTitle2() + ".task_click", detail.hasReadKeyPoint() ? "complete" : "uncomplete", addition);
  }
}
