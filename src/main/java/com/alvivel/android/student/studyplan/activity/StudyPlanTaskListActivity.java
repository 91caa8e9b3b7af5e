/*
 * Shows the tasks of one study plan, loaded from the API, and opens the screen, player, dialog or
 * lesson that fits a tapped task's type. onCreate reads the plan, class type and class id from the
 * intent, builds the views, then calls loadTaskList, whose response goes through bindPlanResponse:
 * that fills the plan fields, the header views and the adapter, then replays a pending task,
 * refreshes the live-lesson countdown and timer, and shows the AI-lesson info icon. A row tap
 * passes through the checks in onItemClick (type range, expiry, lesson start, unreleased lock) and
 * then handleTaskClick chooses an open* or launch* method by task type. Homework and unlicensed
 * tasks go through trial or locked dialogs; openVisaAdd stores pendingTask, so the reload after
 * that screen returns can open the task once it reports permission. Several openers call
 * finishTask, which marks the task done on the server, reloads the list and may show a gold
 * reward.
 */
package com.alvivel.android.student.studyplan.activity;

import studyplan.adapter.StudyPlanAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.aoc.helper.HelperManager;
import com.alvivel.android.asc.ASCLessonMode;
import com.alvivel.android.asc.ASCSDK;
import com.alvivel.android.asc.ASCSession;
import com.alvivel.android.commonlib.activity.VideoPlayActivity;
import com.alvivel.android.dubbing.studyplan.StudyPlanVideoDetailActivity;
import com.alvivel.android.dubbing.studyplan.StudyPlanWorkListActivity;
import com.alvivel.android.library.dialog.Alo7DialogFragment;
import com.alvivel.android.library.dialog.BaseDialogFragment;
import com.alvivel.android.library.dialog.DialogCallback;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.update.UpdateUtils;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;
import com.alvivel.android.student.activity.LibraryBookDetailActivity;
import com.alvivel.android.student.activity.VideoItemPlayActivity;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.activity.videolesson.CourseReportActivity;
import com.alvivel.android.student.activity.videolesson.LessonPreviewActivity;
import com.alvivel.android.student.activity.videolesson.LessonVideoPlayActivity;
import com.alvivel.android.student.activity.videolesson.StudyPlanLessonReportActivity;
import com.alvivel.android.student.activity.videolesson.TamicPreviewActivity;
import com.alvivel.android.student.activity.videolesson.LessonDialogs;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.helper.HomeworkHelper;
import com.alvivel.android.student.mine.activity.VisaAddActivity;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.android.student.studyplan.model.StudyPlanTask;
import com.alvivel.android.student.studyplan.view.TaskCompleteView;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.android.student.util.UserSession;
import com.alvivel.android.student.view.CourseCountDownView;
import com.alvivel.android.student.view.ExpandableTextView;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import event.GoldChangedEvent;
import clazz.join.ClassEnterTimer;
import clazz.join.LessonEntryPresenter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.page.PullRefreshActivity;
import popup.RewardDialogs;
import subscriber.ActionSubscriber;
import ui.ViewUtils;
import util.DateUtils2;
import common.HighlightText;
import common.LoadingTransformer;
import common.ToastUtil;
import viewholder.DialogViewHolder;

/**
 * Each implemented interface is a separate entry point: ItemClickListener takes row taps,
 * OnClickListener takes the share button, the CourseEventListener callbacks come from the
 * countdown view, EnterClassCallback.onTimeUp comes from lessonNotifier, and LessonEntryView
 * belongs to lessonEntryHandler.
 */
public class StudyPlanTaskListActivity extends PullRefreshActivity implements ItemClickListener, View.OnClickListener, LessonEntryPresenter.LessonEntryView, CourseCountDownView.CourseEventListener, ClassEnterTimer.EnterClassCallback {
    private RecyclerView taskListRecyclerView;
    private ExpandableTextView unitNameView;
    private TextView timeView;
    private TextView outOfDateView;

    private StudyPlanAdapter taskAdapter;
    private String planId;
    private String clazzType;
    private String clazzId;
    private String unitName = "";
    /**
     * Stays null until a plan meta carries lockCorrectRate; onItemClick clamps it into 0..100 and
     * uses 100 when it is null.
     */
    private Integer lockCorrectRate;
    private String courseName = "";
    /**
     * -1 means no plan has been bound yet, so bindPlanResponse can tell the first load (no
     * completion dialog) from a later reload that pushes the rate to 100.
     */
    private int finishRate = -1;
    /**
     * Set on every accepted row tap and cleared by onResume, so coming back from a task screen
     * reloads the list once.
     */
    private boolean pendingRefresh;
    /**
     * Once any task has been opened, onBackPressed sets result 1101 for the caller.
     */
    private boolean resultChanged;
    private String knowledgeMapUrl;
    /**
     * Read from the plan meta; while true, row taps only show a toast, the out-of-date label is
     * shown and the adapter is told through setEditable.
     */
    private boolean expired;
    /**
     * Task whose licence screen is open; restorePendingTask compares it with the reloaded list and
     * reopens the matching task once its permission has changed from false to true.
     */
    private StudyPlanTask pendingTask;
    /**
     * Set when a homework page is started with request code 102 and used in onActivityResult to
     * close that log transaction together with homeworkResourceId.
     */
    private String homeworkTransactionId;
    private String homeworkResourceId;
    private Button shareButton;
    private ViewGroup shareContainer;
    private String businessType;
    private CourseCountDownView courseCountDownView;

    private LessonEntryPresenter lessonEntryHandler;
    private Lesson currentLesson;
    /**
     * Given the first upcoming live lesson by updateCurrentLessons; it calls onTimeUp, which
     * reloads the list, and is cancelled in onDestroy.
     */
    private ClassEnterTimer lessonNotifier;

    /**
     * 作业类型单独处理
     */
    private void handleHomeworkTask(StudyPlanTask task) {
        // A task with permission, or one with status 3, opens directly; any other homework task
        // first asks the server for free-trial times through checkPermissionThenOpen.
        if (task.hasPermission() || 3 == task.getStatus()) {
            openHomework(task);
        } else {
            checkPermissionThenOpen(task);
        }
    }

    // 上报数据
    private void logReplayLessonClick(String lessonRecordId) {
        // Records which lesson record was replayed under this page's name; handleAwjLesson calls
        // it only after a replay or a recording was opened.
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("lesson_record_id", lessonRecordId);
        LogCollector.event(getPageName() + ".replay_lesson_click", null, logDataMap);
    }

    private void logEmergencyHelpClick(String lessonRecordId) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("lesson_record_id", lessonRecordId);
        logDataMap.put("source", "from_study_plan");
        LogCollector.event("lesson.emg_help_click", null, logDataMap);
    }

    /**
     * The same businessType value is sent under both business_type and lesson_type, as the inline
     * comment notes.
     */
    private void logEnterClassroomClick(String businessType, String lessonRecordId) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("business_type", businessType);
        logDataMap.put("lesson_record_id", lessonRecordId);
        logDataMap.put("lesson_type", businessType); // 这 2 个字段重复上报
        logDataMap.put("source", "from_study_plan");
        LogCollector.event("lesson.enter_classroom_click", null, logDataMap);
    }

    /**
     * finish the task with id
     */
    private void finishTask(String taskId) {
        // Called both from openers that consider a task done when it is opened and from
        // onActivityResult code 1; the boolean passed to LoadingTransformer is false, the same
        // flag loadTaskList fills from showLoading.
        ApiServiceFactory
                .getApiService()
                .finishStudyPlanTask(taskId)
                .compose(LoadingTransformer.<BaseJsonResponse>bind(this, false))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(null) {

                    @Override
                    public void onNext(BaseJsonResponse object) {
                        handleFinishResponse(object);
                    }

                    public void handleFinishResponse(BaseJsonResponse response) {
                        // The reload runs before the gold check, so the list refreshes even when
                        // the response has no gold or gold is zero.
                        loadTaskList(false);
                        // show gold dialog if earned
                        Double gold = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "gold");

                        if (gold == null) {
                            return;
                        }

                        // JSON numbers arrive as Double; intValue truncates, so a meta gold of 5.0
                        // shows 5, while 0.5 becomes 0 and the next check returns without a
                        // dialog.
                        int goldEarned = gold.intValue();

                        if (goldEarned <= 0) {
                            return;
                        }

                        RewardDialogs.showGoldReward(StudyPlanTaskListActivity.this, null, goldEarned, null, null);
                    }

                });
    }

    private void openHomework(final StudyPlanTask task) {

        // Resolves the homework page URL from the task's resource id, then opens it with request
        // code 102; the result handler shows the returned gold and ends the log transaction opened
        // here.
        HomeworkHelper.getHomeworkHelper().getHomeworkTask(task.getResourceId())
                .compose(LoadingTransformer.<String>bind(this, true))
                .subscribe(new ActionSubscriber<String>(this) {

                    @Override
                    public void onNext(String object) {
                        handleUrl(object);
                    }

                    public void handleUrl(String url) {
                        homeworkResourceId = task.getResourceId();
                        // The transaction id is kept in a field because it is needed in
                        // onActivityResult, after the homework screen has closed.
                        homeworkTransactionId = LogCollector.transaction("homework.begin", homeworkResourceId, null);
                        navigator().putString("sourceUrl", url).requestCode(102).to(HomeworkWebViewActivity.class).start();
                    }

                });
    }

    /**
     * load task list in plan
     */
    private void loadTaskList(boolean showLoading) {
        ApiServiceFactory.getApiService().getStudyPlanTask(planId, clazzType, clazzId).compose(LoadingTransformer.<BaseJsonResponse>bind(this, showLoading))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(this) {
                    @Override
                    public void onNext(BaseJsonResponse jsonResponse) {
                        handleTaskResponse(jsonResponse);
                    }

                    public void handleTaskResponse(BaseJsonResponse jsonResponse) {
                        bindPlanResponse(jsonResponse);
                    }
                });
    }

    private void openAudioItemDetail(StudyPlanTask task) {
        String albumId = task.getAlbumId();
        String itemId = task.getResourceId();
        // Both the album id and the item id are required by the detail screen; if either is null
        // or empty the tap does nothing.
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(itemId)) {
            return;
        }

        // collectResourceIds builds from the current adapter items a list of entity ids plus the
        // tapped task's index in it, handed to the detail screen as entityIds and
        // entityIdsPlayPos.
        StudyPlanTask.AudioTaskEntityList entityList = StudyPlanTask.collectResourceIds(taskAdapter.getItems(), task);
        navigator().to(StudyPlanAudioItemDetailActivity.class).putString("albumId", albumId)
                .putString("entityId", itemId)
                .putInt("entityIdsPlayPos", entityList.getSelectPos())
                .putList("entityIds", entityList.getTaskEntities()).start();
    }

    private void openCommentTeacher(StudyPlanTask task) {
        // Null tasks and tasks whose isCanCommentTeacher is false are ignored; request code 103
        // makes onActivityResult pass the result to handleGoldResult.
        if (task == null || !task.isCanCommentTeacher()) {
            return;
        }

        navigator().to(UniversalWebViewActivity.class)
                .putString("pageTitle", getString(R.string.comment_on_course))
                .putString("sourceUrl", task.getUrl())
                .putBoolean("webview_host_append_params_to_url", true)
                .requestCode(103).start();
    }

    private void openComAudioItemDetail(StudyPlanTask task) {
        String itemId = task.getResourceId();
        // The entity id is required; the plan task id goes along as a string so the opened screen
        // knows which plan task it belongs to.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        navigator().to(StudyPlanComAudioItemDetailActivity.class).putString("entityId", itemId)
                .putString("taskId", String.valueOf(task.getClazzTeachPlanTaskId())).start();
    }

    private void openCommonVideoDetail(final StudyPlanTask task) {
        String itemId = task.getResourceId();
        if (TextUtils.isEmpty(itemId)) {
            return;
        }

        // The item's module type decides the screen, so the video detail is fetched first; a null
        // item or an empty module type leaves the tap without effect.
        ApiServiceFactory.getApiService().getVideoDetail(itemId).compose(LoadingTransformer.<BaseJsonResponse>bind(this, true))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(this) {
                    @Override
                    public void onNext(BaseJsonResponse jsonResponse) {
                        handleVideoDetail(jsonResponse);
                    }

                    public void handleVideoDetail(BaseJsonResponse jsonResponse) {
                        MediaItem mediaItem = (MediaItem) jsonResponse.getData();
                        if (mediaItem == null || TextUtils.isEmpty(mediaItem.getModuleType())) {
                            return;
                        }

                        // For module type "default" the task is marked finished at once and a
                        // plain player opens; any other module type opens the detail screen, which
                        // gets the plan task id instead of the task being finished here.
                        if ("default".equals(mediaItem.getModuleType())) {
                            finishTask(String.valueOf(task.getClazzTeachPlanTaskId()));
                            navigator().to(VideoItemPlayActivity.class).putString("sourceUrl", mediaItem.getUrl())
                                    .putObject("media", mediaItem).start();
                        } else {
                            navigator().to(StudyPlanComVideoItemDetailActivity.class)
                                    .putObject("media_item", mediaItem)
                                    .putString("key_clazz_teach_plan_task_id", String.valueOf(task.getClazzTeachPlanTaskId()))
                                    .start();
                        }
                    }
                });
    }

    private void openDubbingDetail(StudyPlanTask task) {
        // A dubbing task with status 3 opens the work list for that plan task instead of the
        // dubbing screen.
        if (3 == task.getStatus()) {
            openWorkList(String.valueOf(task.getClazzTeachPlanTaskId()));
            return;
        }
        // Request code 1 makes onActivityResult call finishTask with the sourceId the screen
        // returns, but only when it reports RESULT_OK with data.
        navigator().to(StudyPlanVideoDetailActivity.class).putString("entityId", task.getResourceId())
                .putString("sourceId", String.valueOf(task.getClazzTeachPlanTaskId()))
                .putString("sourceType", "STUDY_PLAN")
                .putBoolean("IS_OPERATION_MODE", true)
                .requestCode(1).start();
    }

    private void openKejianPreview(StudyPlanTask task) {
        // The task is marked finished as soon as the preview is opened, before the screen starts.
        finishTask(String.valueOf(task.getClazzTeachPlanTaskId()));
        navigator().to(TamicPreviewActivity.class).putString("sourceUrl",
                TamicPreviewActivity.studyPlanUrl(task.getUrl(), clazzId, task.getId())).start();
    }

    private void openLessonReport(StudyPlanTask task) {
        if (task == null || TextUtils.isEmpty(task.getUrl())) {
            return;
        }

        // The report type is "ai_report" only when the task has a lesson and that lesson is an AOC
        // lesson; otherwise, including when there is no lesson, it is "normal_report".
        final String reportType = task.getAwjLesson() != null && task.getAwjLesson().isAocLesson() ? "ai_report" : "normal_report";
        navigator().putString("sourceUrl", task.getUrl())
                .putString("lessonId", "")
                .putString("report_type", reportType)
                .to(CourseReportActivity.class)
                .start();
    }

    private void openLibraryBook(StudyPlanTask task) {
        navigator().to(LibraryBookDetailActivity.class)
                .putString("library_book_url", task.getUrl())
                .putString("study_plan_task_id", String.valueOf(task.getClazzTeachPlanTaskId()))
                .start();
    }

    private void openWorkList(String lessonRecordId) {
        navigator().putString("sourceId", lessonRecordId).putString("sourceType", "STUDY_PLAN")
                .putBoolean("IS_OPERATION_MODE", false).putBoolean("IS_OPERATION_UI", true)
                .to(StudyPlanWorkListActivity.class).start();
    }

    private void openLessonPreview(StudyPlanTask task) {
        finishTask(String.valueOf(task.getClazzTeachPlanTaskId()));
        navigator()
                .to(LessonPreviewActivity.class)
                .putString("pageTitle", task.getName())
                .putString("sourceUrl", LessonPreviewActivity.buildUrlWithToken(task.getUrl()))
                .start();
    }

    // 跳转到课程报告页面
    private void openStudyPlanLessonReport(StudyPlanTask task) {
        if (task == null || TextUtils.isEmpty(task.getUrl())) {
            return;
        }

        navigator()
                .putString("sourceUrl", task.getUrl())
                .putBoolean("shareable", true)
                .to(StudyPlanLessonReportActivity.class)
                .start();
    }

    private void openVideoItemDetail(final StudyPlanTask task) {
        String albumId = task.getAlbumId();
        String itemId = task.getResourceId();
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(itemId)) {
            return;
        }

        // The plan task id is passed twice, under key_clazz_teach_plan_task_id and under sourceId
        // with sourceType STUDY_PLAN.
        navigator().to(StudyPlanVideoItemDetailActivity.class).putString("albumId", albumId)
                .putString("entityId", itemId)
                .putString("key_clazz_teach_plan_task_id", String.valueOf(task.getClazzTeachPlanTaskId()))
                .putString("sourceId", String.valueOf(task.getClazzTeachPlanTaskId()))
                .putString("sourceType", "STUDY_PLAN").start();
    }

    private void openVideoPlay(final StudyPlanTask task) {
        // Without a URL nothing happens and the task is not marked finished; with one, finishTask
        // runs before the player opens.
        if (TextUtils.isEmpty(task.getUrl())) {
            return;
        }
        finishTask(String.valueOf(task.getClazzTeachPlanTaskId()));
        navigator().to(VideoPlayActivity.class).putString("sourceUrl", task.getUrl())
                .start();
    }

    /**
     * AI/ASC 课程
     *
     * @param roomId 课程 ID
     * @param replay 是否回放课程
     */
    private void launchAscLesson(String roomId, boolean replay) {
        // The replay flag picks PLAN_REPLAY or PLAN; handleTaskClick sets it from the finished
        // status, so a finished plan lesson reopens as a replay.
        ASCSDK.start(this,
                ASCSession.create(roomId)
                        .lessonMode(replay ? ASCLessonMode.PLAN_REPLAY : ASCLessonMode.PLAN)
                        .uuid(UserSession.getUuid())
                        .token(UserSession.getToken()),
                null,
                Collections.singletonMap("user-agent", AppUtil.getUserAgent())
        );
    }

    /**
     * 处理 AWJ 课程
     *
     * @param task AWJ 课程
     */
    private void handleAwjLesson(StudyPlanTask task) {
        // A lesson task without a lesson object does nothing here.
        final Lesson lesson = task.getAwjLesson();
        if (lesson == null) {
            return;
        }

        // 上课结束
        if (lesson.shouldEnablePostClassContent()) {
            // After class, an ASC/AI lesson replays in the ASC SDK, otherwise a finished recording
            // with a URL plays; the replay click is logged only in those two cases, and with
            // neither only a toast is shown.
            if (lesson.isASCAILesson()) {
                // ASC/AI 课程播放回放
                ASCSDK.start(this,
                        ASCSession.create(lesson.getRoomId())
                                .lessonMode(ASCLessonMode.REPLAY)
                                .uuid(UserSession.getUuid())
                                .token(UserSession.getToken()),
                        null,
                        Collections.singletonMap("user-agent", AppUtil.getUserAgent())
                );
                logReplayLessonClick(lesson.getResourceId());

            } else if ("video_making_complete".equalsIgnoreCase(lesson.getVideoRecordingState())
                    && !TextUtils.isEmpty(lesson.getVideoRecordingUrl())) {
                // 有录像进入录像
                navigator()
                        .to(LessonVideoPlayActivity.class)
                        .putString("sourceUrl", lesson.getVideoRecordingUrl())
                        .putString("lessonId", "")
                        .start();
                logReplayLessonClick(lesson.getResourceId());

            } else {
                // 什么也没有，提示用户
                ToastUtil.showToast(getString(R.string.plan_task_awjlesson_no_replay));
            }

        } else {
            // 上课中或者上课前
            if (lesson.isLessonStarted()) {
                // 已开始
                lessonEntryHandler.loadAndEnter(lesson);
                logEnterClassroomClick(lesson.getLessonType(), lesson.getResourceId());

            } else if (lesson.isLiveEnterButtonEnabled()) {
                lessonEntryHandler.loadAndEnter(lesson);
                logEnterClassroomClick(lesson.getLessonType(), lesson.getResourceId());

            } else {
                // 还没有开始上课
                ToastUtil.showToast(getString(R.string.plan_task_awjlesson_not_started_toast));
            }
        }
    }

    /**
     * AWJ 课程可以进入课堂或者进入回放，更新课程进入控件到最新数据
     *
     * @param tasks 计划列表
     */
    private void updateCurrentLessons(List<StudyPlanTask> tasks) {
        // Of the online-lesson tasks not yet past class, the first started one becomes
        // currentLesson and goes to the countdown view, and the first not-started one goes to the
        // timer; e.g. [A finished, B started, C not started, D started] gives B and C. When none
        // matches, null is passed to both.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        Lesson startedLesson = null;
        Lesson pendingLesson = null;

        for (int i = 0, size = tasks.size(); i < size; i++) {
            StudyPlanTask task = tasks.get(i);
            // Only online-lesson tasks are scanned; this loop reads getAwjLesson without a null
            // check, unlike handleAwjLesson.
            if (StudyPlanTask.TaskType.TYPE_ONLINE_LESSON.getType() != task.getType()) {
                continue;
            }

            Lesson lesson = task.getAwjLesson();
            if (lesson.shouldEnablePostClassContent()) {
                continue;
            }

            if (startedLesson == null && lesson.isLessonStarted()) {
                // 第一个已开始的
                startedLesson = lesson;

            } else if (pendingLesson == null && !lesson.isLessonStarted()) {
                // 第一个待开始的
                pendingLesson = lesson;
            }
        }

        // currentLesson is what the countdown view's enter and emergency-help callbacks act on, so
        // it has to match the lesson bound to the view.
        this.currentLesson = startedLesson;
        courseCountDownView.bindLesson(startedLesson);
        lessonNotifier.schedule(pendingLesson);
    }

    private void restorePendingTask(List<StudyPlanTask> tasks) {
        // Fires only for a task with the same type and id whose permission changed from false to
        // true since openVisaAdd stored it; pendingTask is cleared before the dispatch so it
        // cannot fire twice. Without a match the field stays set for the next reload.
        if (pendingTask != null) {
            for (StudyPlanTask task : tasks) {
                if (task.getType() != pendingTask.getType()) {
                    continue;
                }
                if (task.getId().equals(pendingTask.getId())) {
                    if (!pendingTask.hasPermission() && task.hasPermission()) {
                        pendingTask = null;
                        handleTaskClick(task);
                        break;
                    }
                }
            }
        }
    }

    /**
     * handle responses of getting plan
     */
    private void bindPlanResponse(BaseJsonResponse jsonResponse) {
        List<StudyPlanTask> list;
        // The data is cast without a null check, so the list code further down expects the
        // response to always carry a list.
        list = (List<StudyPlanTask>) jsonResponse.getData();

        Map<String, Object> plan;

        // Stays 0 when the plan meta is missing or its lockMode cannot be read, which also lets
        // the publish date line below show.
        int lockMode = 0;

        // Every header value comes from the plan meta; without it, the name, course name, lock
        // rate and share button keep their earlier values.
        plan = (Map<String, Object>) BaseJsonResponse.retrieveValueFromMeta(jsonResponse, "plan");
        if (plan != null) {
            knowledgeMapUrl = (String) plan.get("knowledgeMapUrl");
            Double correctRate = (Double) plan.get("lockCorrectRate");
            if (correctRate != null) {
                lockCorrectRate = correctRate.intValue();
            }

            Double status = (Double) plan.get("status");
            // Plan status 3 shows the share container and logs its impression; any other status,
            // or none, hides it.
            if (status != null && 3 == status.intValue()) {
                shareContainer.setVisibility(View.VISIBLE);
                LogCollector.event(getPageName() + ".cmpltd_button_impression", null);
            } else {
                shareContainer.setVisibility(View.GONE);
            }
            Double rate = (Double) plan.get("finishRate");
            if (rate != null) {
                int newRate = rate.intValue();
                // 刷新时比较，如果有升级则自动提示完成
                if (newRate >= 100 && finishRate != -1 && finishRate < rate) {
                    showCompleteDialog();
                }
                this.finishRate = newRate;
            }
            businessType = (String) plan.get("businessType");

            // If lockMode is missing, unboxing it throws and expired is not read, so lockMode
            // stays 0 and expired keeps its earlier value; if only expired is missing, lockMode
            // keeps the value just read.
            try {
                lockMode = ((Double) plan.get("lockMode")).intValue();
                expired = (Boolean) plan.get("expired");
            } catch (Exception e) {
            }
            unitName = (String) plan.get("name");
            unitNameView.setText(unitName);
            courseName = (String) plan.get("courseName");
        }

        outOfDateView.setVisibility(expired ? View.VISIBLE : View.GONE);

        // The adapter's own list is replaced in place and redrawn in one pass; the lock mode and
        // the expired flag are applied before the redraw.
        taskAdapter.clear();
        taskAdapter.getItems().addAll(list);
        taskAdapter.setMode(lockMode);
        taskAdapter.setEditable(expired);
        taskAdapter.notifyDataSetChanged();

        // The date is shown only when the plan has tasks and lockMode is 0, and it is the first
        // task's publish date; in all other cases the time view is hidden.
        if (list.size() > 0 && lockMode == 0) {
            String timeStr = DateUtils2.formatDate(this, list.get(0).getPublishDate(), true);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(timeStr);
        } else {
            timeView.setVisibility(View.GONE);
        }

        // Runs after the adapter holds the new list, so a restored pendingTask is dispatched with
        // the latest permission and status.
        restorePendingTask(list);
        updateCurrentLessons(list);
        updateAiLessonEntry(list);
    }

    private void initViews() {
        taskListRecyclerView = findViewById(R.id.task_list_recycler_view);
        unitNameView = findViewById(R.id.task_list_unit_name);
        timeView = findViewById(R.id.task_list_time);
        outOfDateView = findViewById(R.id.task_list_unit_out_of_date);
        courseCountDownView = findViewById(R.id.task_course_countdown);
        shareContainer = findViewById(R.id.share_container);
        shareButton = findViewById(R.id.btn_share_task_completion);
        shareButton.setOnClickListener(this);
        courseCountDownView.setCourseEventListener(this);
        taskListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's link callback opens the work list for the given lesson record and logs the
        // my-work click.
        taskAdapter = new StudyPlanAdapter(new ArrayList<StudyPlanTask>()) {

            @Override
            public void onLinkClicked(String lessonRecordId) {
                openWorkList(lessonRecordId);
                LogCollector.event(getPageName() + ".mywork_button_click", null);
            }
        };
        taskAdapter.setItemClickListener(this);
        taskListRecyclerView.setAdapter(taskAdapter);
        unitNameView.setTypeface(Typeface.DEFAULT_BOLD);
        unitNameView.setText(unitName);
    }

    /**
     * 跳转到点击任务的详情页面
     */
    private void handleTaskClick(StudyPlanTask task) {
        // Online-lesson taps are not logged here; for other types the log label depends on whether
        // the status equals STATUS_FINISHED.
        if (StudyPlanTask.TaskType.TYPE_ONLINE_LESSON.getType() != task.getType()) {
            LogCollector.event(getPageName() + ".task_click",
                    task.getStatus() == StudyPlanTask.STATUS_FINISHED ? "complete" : "uncomplete",
                    LogDataMap.create("lesson_type", "STUDY_PLAN")
                            .append("task_type", task.getType())
            );
        }
        // Homework and oral homework never reach the permission check below; handleHomeworkTask
        // does its own check with the trial-times flow.
        if (task.getType() == StudyPlanTask.TaskType.TYPE_HOMEWORK.getType()
                || task.getType() == StudyPlanTask.TaskType.TYPE_ORAL_HOMEWORK.getType()) {
            handleHomeworkTask(task);
            return;
        }
        int type = task.getType();
        // With permission each type has its own opener, and any type with no branch shows the
        // update dialog.
        if (task.hasPermission()) {
            if (type == StudyPlanTask.TaskType.TYPE_DUBBING.getType()) {
                // 配音课件
                openDubbingDetail(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_TALES_OF_CHINA.getType()
                    || type == StudyPlanTask.TaskType.TYPE_PHONICS.getType()
                    || type == StudyPlanTask.TaskType.TYPE_MOLISTEN.getType()) {
                // 中华传奇/自然拼读，音频
                openAudioItemDetail(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_VIDEO_FULL.getType()) {
                // 大电影
                openVideoPlay(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_VIDEO_THEATRE.getType()
                    || type == StudyPlanTask.TaskType.TYPE_HAWAII.getType()) {
                // 迷你剧/ 夏威夷冲浪
                openVideoItemDetail(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_LIBRARYBOOK.getType()) {
                // 图书馆活动
                openLibraryBook(task);
            } else if (type == StudyPlanTask.TaskType.TYPE_KEJIAN.getType()) {
                // 课件编辑器
                openKejianPreview(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_ClASS_PREVIEW.getType()) {
                // 课件预览
                openLessonPreview(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_ONLINE_LESSON.getType()) {
                // AWJ 课程
                handleAwjLesson(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_REPORT.getType()) {
                // 课程报告
                openLessonReport(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_COMMENT.getType()) {
                // 老师点评
                openCommentTeacher(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_COMMON_VIDEO.getType()) {
                // 通用视频
                openCommonVideoDetail(task);

            } else if (type == StudyPlanTask.TaskType.TYPE_COMMON_AUDIO.getType()) {
                // 通用音频
                openComAudioItemDetail(task);
            } else if (type == StudyPlanTask.TaskType.TYPE_STUDY_PLAN_LESSON.getType()) {
                // ASC 课程
                launchAscLesson(task.getResourceId(), task.getStatus() == StudyPlanTask.STATUS_FINISHED);
            } else if (type == StudyPlanTask.TaskType.TYPE_STUDY_PLAN_LESSON_REPORT.getType()) {
                // 课程报告
                openStudyPlanLessonReport(task);
            } else {
                // 未知类型
                UpdateUtils.showUpdateDialog(this);
            }

        } else {
            // 已完成状态学习团课
            if (type == StudyPlanTask.TaskType.TYPE_STUDY_PLAN_LESSON.getType()
                    && task.getStatus() == StudyPlanTask.STATUS_FINISHED) {
                launchAscLesson(task.getResourceId(), true);
                return;
            }

            // 展示对应门课未开通的弹窗
            showLockedDialog(task);
        }
    }

    /**
     * 立即学习点击事件
     */
    private void onStudyNowClick(final StudyPlanTask task, DialogInterface dialogInterface, int position) {
        // Dismisses the free-trial dialog and opens the homework with a trial use.
        dialogInterface.dismiss();
        openHomework(task);
    }

    /**
     * 拥有兑换码点击事件
     */
    private void onHaveCodeClick(final StudyPlanTask task, Alo7Dialog dialog, DialogInterface dialogInterface, int position) {
        // Both the have-code and open-now buttons go to the licence screen, which also records the
        // task as pending.
        openVisaAdd(task);
        dialog.dismiss();
    }

    /**
     * 立即开通点击事件
     */
    private void onOpenNowClick(final StudyPlanTask task, Alo7Dialog dialog, DialogInterface dialogInterface, int position) {
        openVisaAdd(task);
        dialog.dismiss();
    }

    private void readIntentExtras() {
        // Missing extras leave these fields null; they are passed unchanged to getStudyPlanTask.
        planId = getIntent().getStringExtra("KEY_PLAN_ID");
        clazzType = getIntent().getStringExtra("clazzType");
        clazzId = getIntent().getStringExtra("key_clazz_id");
    }

    private void updateAiLessonEntry(List<StudyPlanTask> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        // The info icon appears only when some online-lesson task has an ASC/AI lesson; without
        // such a task nothing is changed, so an icon shown by an earlier load is not hidden.
        boolean hasAi = FluentIterable.from(tasks).anyMatch(new Predicate<StudyPlanTask>() {
            @Override
            public boolean apply(StudyPlanTask input) {
                return input != null
                        && StudyPlanTask.TaskType.TYPE_ONLINE_LESSON.getType() == input.getType()
                        && input.getAwjLesson() != null
                        && input.getAwjLesson().isASCAILesson();
            }
        });
        if (hasAi) {
            showRightIcon(R.drawable.ic_about_black);
            setRightIconListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks another tap on the icon for 1000 ms so the instruction dialog cannot
                    // open twice.
                    ViewUtils.preventRepeatClick(v, 1000);

                    LessonDialogs.showClassInstructionDialog(StudyPlanTaskListActivity.this, true, "class_details");
                }
            });
        }
    }

    /**
     * The trial count is highlighted in the coin color inside the freetrial_times text; the left
     * button opens the homework at once, the right one goes to the licence screen.
     */
    private void showFreeTrialDialog(int times, final StudyPlanTask task) {
        final Alo7Dialog dialog = new Alo7Dialog(this);
        dialog.setTopImage(R.drawable.ic_work_freetrail)
                .setTitle(getString(R.string.homework_freetrial))
                .setMessage(HighlightText.highlight(getString(R.string.freetrial_times),
                        ContextCompat.getColor(this, R.color.coin_number_color), String.valueOf(times)))
                .setLeftButton(getString(R.string.study_right_now),
                        (dialogInterface, i) -> onStudyNowClick(task, dialogInterface, i))
                .setRightButton(getString(R.string.have_code),
                        (dialogInterface, i) -> onHaveCodeClick(task, dialog, dialogInterface, i))
                .showDefaultCloseButton()
                .show();
    }

    /**
     * Reads the gold earned from the result intent (0 when absent) and shows it with source
     * "homework"; a null intent shows nothing.
     */
    private void handleGoldResult(Intent data) {
        if (data == null) {
            return;
        }
        RewardDialogs.showGoldReward(this, data.getStringExtra("actionId"), data.getIntExtra("key_gold_num_earned", 0), null, "homework");
    }

    @Override
    public void setEnterButtonEnabled(boolean enabled) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code matches one start call in this class: 2 openVisaAdd, 1
        // openDubbingDetail, 102 openHomework, 103 openCommentTeacher.
        switch (requestCode) {
            case 2:
                // A successful licence screen reloads the list without a loading indicator, and
                // that reload is what lets restorePendingTask reopen the pending task.
                if (resultCode == RESULT_OK) {
                    loadTaskList(false);
                }
                break;

            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    finishTask(data.getStringExtra("sourceId"));
                }
                break;

            case 102:
                // For homework, the gold dialog depends only on a non-null intent, not on
                // resultCode, and the log transaction is ended whenever an id was stored.
                if (data != null) {
                    RewardDialogs.showGoldReward(this, data.getStringExtra("actionId"), data.getIntExtra("key_gold_num_earned", 0), null, "study_plan");
                }

                if (!TextUtils.isEmpty(homeworkTransactionId)) {
                    LogCollector.transaction("homework.end", homeworkResourceId, homeworkTransactionId);
                }
                break;

            case 103:
                handleGoldResult(data);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (resultChanged) {
            // 1101 tells the caller that a task was opened here, so it can refresh its own data.
            setResult(1101);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        ViewUtils.preventRepeatClick(v, 1000);
        // Sharing is allowed only at a finish rate of at least 100; the log label says whether the
        // plan has a knowledge map URL.
        if (finishRate >= 100) {
            LogCollector.event(getPageName() + ".cmpltd_button_click",
                    TextUtils.isEmpty(knowledgeMapUrl) ? "no_knowledge_point" : "with_knowledge_point");
            openTaskCompletePage();
        } else {
            ToastUtil.showMessage(getString(R.string.study_plan_share_disable));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan_task_list);
        hideTitleDivider();
        setWhiteBackground();
        // The extras have to be read before loadTaskList, which sends planId, clazzType and
        // clazzId with the request.
        readIntentExtras();
        initViews();
        // The presenter and the timer are created before the first load because bindPlanResponse
        // calls into both through updateCurrentLessons.
        lessonEntryHandler = new LessonEntryPresenter(this);
        lessonNotifier = ClassEnterTimer.create(0, this);
        loadTaskList(true);
        // Registering makes onStudyPlanTaskGoldEvent receive gold events while the activity
        // exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the lesson timer so onTimeUp cannot fire against a destroyed activity.
        lessonNotifier.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEmergencyHelpClick(View view) {
        // 跳转到「紧急求助」页面
        HelperManager.requestCanSend(StudyPlanTaskListActivity.this);

        // report
        if (currentLesson != null) {
            logEmergencyHelpClick(currentLesson.getResourceId());
        }
    }

    @Override
    public void onEnterClassroomClick(View view) {
        // With no started lesson bound there is nothing to enter, so the click is ignored.
        if (lessonEntryHandler == null || currentLesson == null) {
            return;
        }

        // report
        logEnterClassroomClick(currentLesson.getLessonType(), currentLesson.getResourceId());
        lessonEntryHandler.loadAndEnter(currentLesson);
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
        ViewUtils.preventRepeatClick(itemView, 1000);
        // The position indexes straight into the adapter's list, which bindPlanResponse fills in
        // the same order as the response.
        final StudyPlanTask task = (StudyPlanTask) taskAdapter.getItems().get(position);

        // A type code greater than the number of known task types is treated as coming from a
        // newer app version and shows the update dialog.
        if (task.getType() > StudyPlanTask.TaskType.values().length) {
            UpdateUtils.showUpdateDialog(this);
            return;
        }

        if (expired) {
            ToastUtil.showError(getString(R.string.out_of_date));
            return;
        }

        // An online lesson that has not started and has no enabled enter button only shows a
        // toast; a teacher comment whose status is comment_expired shows the out-of-date error.
        if (StudyPlanTask.TaskType.TYPE_ONLINE_LESSON.getType() == task.getType()) {
            Lesson awjLesson = task.getAwjLesson();
            if (!awjLesson.isLessonStarted() && !awjLesson.isLiveEnterButtonEnabled()) {
                // 还没有开始上课
                ToastUtil.showToast(getString(R.string.plan_task_awjlesson_not_started_toast));
                return;
            }

        } else if (StudyPlanTask.TaskType.TYPE_ONLINE_LESSON_COMMENT.getType() == task.getType()
                && "comment_expired".equalsIgnoreCase(task.getCommentTeacherStatus())) {
            ToastUtil.showError(getString(R.string.out_of_date));
            return;
        }

        // Unreleased tasks show a message picked by their own lock mode (0, 1 or 2); any other
        // mode returns without a message.
        if (!task.isReleased()) {
            if (task.getLockMode() == 0) {
                ToastUtil.showMessage(getString(R.string.study_plan_not_publish));

            } else if (1 == task.getLockMode()) {
                ToastUtil.showMessage(getString(R.string.study_plan_locked));

            } else if (2 == task.getLockMode()) {
                // The rate is clamped for display, e.g. 80 shows 80, while null, -5 or 150 show
                // 100.
                int rate = lockCorrectRate != null
                        && lockCorrectRate <= 100
                        && lockCorrectRate >= 0
                        ? lockCorrectRate : 100;
                ToastUtil.showMessage(getString(R.string.correct_x_percent_not_enough, rate));
            }
            return;

        }

        // Both flags are set before the dispatch, so the list reloads on resume and the caller
        // gets a result even if the dispatched screen fails to open.
        pendingRefresh = true;
        resultChanged = true;
        handleTaskClick(task);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs the page end with the launch source, the plan's business type and a fixed lesson
        // type; businessType is null until a plan has been bound.
        final LogDataMap logDataMap = LogDataMap.create("source", getIntent().getStringExtra("source"))
                .append("business_type", businessType)
                .append("lesson_type", "STUDY_PLAN");
        LogCollector.event(getPageName() + ".page_end", null, logDataMap);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads once after a task screen was opened, without a loading indicator, and clears the
        // flag so the next resume does not reload again.
        if (pendingRefresh) {
            pendingRefresh = false;
            loadTaskList(false);
        }

        // 埋点
        String source = getIntent().getStringExtra("source");
        LogCollector.event(getPageName() + ".page_begin", null,
                LogDataMap.create("source", source)
        );
    }

    /**
     * Delivered on the main thread because it opens a dialog; gold of zero or less is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudyPlanTaskGoldEvent(GoldChangedEvent awardGoldEvent) {
        int goldEarned = awardGoldEvent.getGold();

        if (goldEarned <= 0) {
            return;
        }

        RewardDialogs.showGoldReward(this, null, goldEarned, null, null);
    }

    @Override
    public void onTimeUp() {
        loadTaskList(true);
    }


    protected void openVisaAdd(StudyPlanTask task) {
        // Stored before the licence screen opens so restorePendingTask can reopen the task once
        // its permission changes after the reload.
        pendingTask = task;
        navigator().to(VisaAddActivity.class)
                .requestCode(2)
                .start();
    }

    /**
     * 点击任务时弹出的权限确认
     */
    public void checkPermissionThenOpen(final StudyPlanTask task) {
        // An error shows the locked dialog right after the default error handling; zero trial
        // times also show it, any other count shows the free-trial dialog.
        HomeworkHelper.getHomeworkHelper().getTrialTimes()
                .subscribe(new ActionSubscriber<Integer>(this) {
                    @Override
                    public void onError(ApiError apiError) {
                        super.onError(apiError);
                        showLockedDialog(task);
                    }

                    @Override
                    public void onNext(Integer object) {
                        handleTrialTimes(object);
                    }

                    public void handleTrialTimes(Integer freeTrialTimes) {
                        if (freeTrialTimes == 0) {
                            showLockedDialog(task);
                        } else {
                            showFreeTrialDialog(freeTrialTimes, task);
                        }
                    }
                });
    }

    /**
     * Only the right button has an action, going to the licence screen; the left button just
     * closes the dialog.
     */
    private void showLockedDialog(final StudyPlanTask task) {
        final Alo7Dialog dialog = new Alo7Dialog(this);
        dialog.setTopImage(R.drawable.pic_popup_lock)
                .setTitle(getString(R.string.open_packages_lib_title_middle_text))
                .setMessage(getString(R.string.visa_required))
                .setLeftButton(getString(R.string.not_open))
                .setRightButton(getString(R.string.open_now),
                        (dialogInterface, i) -> onOpenNowClick(task, dialog, dialogInterface, i))
                .show();
    }

    private void showCompleteDialog() {
        // Shown from bindPlanResponse when a reload pushes the finish rate to 100; the impression
        // is logged before the fragment is built.
        LogCollector.event(getPageName() + ".plan_cmpltd_flip_impression", null);
        Alo7DialogFragment.create()
                .setLayoutId(R.layout.dialog_task_complete)
                .setCallback(new DialogCallback() {

                    private void dismiss(BaseDialogFragment fragment, View view) {
                        fragment.dismiss();
                    }

                    // 埋点
                    private void logShare(String type) {
                        LogCollector.event(getPageName() + ".plan_cmpltd_flip_share", type);
                    }

                    // 埋点
                    private void logKnowledgeClick() {
                        LogCollector.event(getPageName() + ".knowledge_flip_click", null);
                    }

                    @Override
                    protected void bindView(DialogViewHolder holder, BaseDialogFragment fragment) {
                        TaskCompleteView completeView = holder.findView(R.id.task_complete_view);
                        completeView.setBaseCompatActivity(StudyPlanTaskListActivity.this);
                        // The knowledge map URL is passed so the view can hide its knowledge
                        // entry, and the count text joins the course and unit names.
                        completeView.hideSeeKnowledge(knowledgeMapUrl)
                                .setCompleteCount(getString(R.string.plan_compete_count, courseName, unitName));
                        // Closing dismisses the fragment; share and knowledge taps are only logged
                        // here.
                        completeView.setOnCloseListener(view -> dismiss(fragment, view));
                        completeView.setOnShareListener(this::logShare);
                        completeView.setOnKnowledgeClick(this::logKnowledgeClick);
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void openTaskCompletePage() {
        // Carries the knowledge map URL and the course and unit names bound from the last plan
        // response.
        navigator().putString("knowledgeMapUrl", knowledgeMapUrl)
                .putString("KEY_STUDY_PLAN_NAME", courseName)
                .putString("STUDY_PLAN_UNIT_NAME", unitName)
                .to(TaskCompleteActivity.class)
                .start();

    }

}
