/*
 * Holds one lesson as read from JSON, keeping most server values as raw strings (state, check-in
 * state, platform, lesson type, report and video states) and turning them into booleans and
 * display text on demand. Time checks parse the stored start, end and finish strings with
 * AppConfig.parse and compare them with TimeUtils.now, so their results change as the clock moves.
 * Label methods switch on lessonType or type and read string resources through App.getAppContext.
 * The live entry methods combine the seconds left before startTime with thresholds and flags from
 * interact. getAOTDisplayTimeDesc builds the schedule line from the lessonTime segments.
 */
package com.alvivel.android.student.model;

import android.content.Context;
import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;

import text.StringUtils;

import java.util.List;

import config.AppConfig;

import org.joda.time.base.AbstractDateTime;
import org.joda.time.ReadableInstant;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

import prefs.Preferences;

import util.DateUtils2;

import clock.TimeUtils;

public class Lesson extends BaseJsonModel implements ITypeBean {

  private static final long serialVersionUID = 8461455319736795633L;
  /**
   * Values for state; only STATE_CANCEL is tested, by isCancelled, using case-sensitive equals.
   */
  public static final String STATE_CANCEL = "cancel";
  public static final String STATE_NORMAL = "normal";
  /**
   * Values for videoRecordingState; isRecognizedVideoRecordingState accepts every one except
   * VIDEO_NULL, ignoring case.
   */
  public static final String VIDEO_NULL = "video_null";
  public static final String VIDEO_MAKING_COMPLETE = "video_making_complete";
  public static final String VIDEO_MAKING = "video_making";
  public static final String VIDEO_NO = "video_no";

  public static final String TEACHER_REPORT_SUCCESS = "success";
  public static final String TEACHER_REPORT_FAILED = "failed";
  public static final String TEACHER_REPORT_RUNNING = "running";

  /**
   * AI report states; AI_REPORT_SKIPPED is not among those that isRecognizedAiReportState accepts.
   */
  public static final String AI_REPORT_SUCCESS = "success";
  public static final String AI_REPORT_FAILED = "failed";
  public static final String AI_REPORT_RUNNING = "running";
  public static final String AI_REPORT_SKIPPED = "skipped";

  /**
   * Check-in states. isLessonFinished counts NORMAL and LATE, isLeaved counts the four LEAVE
   * values, and isAbsent counts everything except NORMAL, LATE and BLANK.
   */
  public static final String CHECK_IN_STATE_ERROR_RECORD = "ERROR_RECORD";
  public static final String CHECK_IN_STATE_NORMAL = "NORMAL";
  public static final String CHECK_IN_STATE_LATE = "LATE";
  public static final String CHECK_IN_STATE_LEAVE = "LEAVE";
  public static final String CHECK_IN_STATE_LEAVE_ALO7 = "LEAVE_ALO7";
  public static final String CHECK_IN_STATE_LEAVE_HQ = "LEAVE_HQ";
  public static final String CHECK_IN_STATE_LEAVE_PARENT = "LEAVE_PARENT";
  public static final String CHECK_IN_STATE_FAILURE = "FAILURE";
  public static final String CHECK_IN_STATE_BLANK = "BLANK";
  public static final String CHECK_IN_STATE_NONE_RECORD = "NONE_RECORD";

  /**
   * Values of commentTeacherStatus. isCanCommentTeacher accepts the first two, and
   * isCommentTeacherItemVisible also accepts the expired one.
   */
  public static final String COMMENT_TEACHER_HAVENT = "havent_commented";
  public static final String COMMENT_TEACHER_COMMENTED = "commented";
  public static final String COMMENT_TEACHER_EXPIRED = "comment_expired";
  public static final String COMMENT_TEACHER_LESSON_NO_COMMENT = "lesson_no_comment";
  public static final String COMMENT_CLASS_NO_COMMENT = "class_no_comment";

  /**
   * Matched against attendMode, ignoring case, by isLiveAttendMode and isASCVodLesson.
   */
  protected static final String ATTEND_MODE_LIVE = "LIVE";
  protected static final String ATTEND_MODE_ON_DEMAND = "ON_DEMAND";
  public static final String LESSON_ARRANGEMENT_TYPE_BOOKING = "BOOKING";
  public static final String LESSON_ARRANGEMENT_TYPE_SCHEDULING = "SCHEDULING";
  // 课程平台
  public static final String LIVE_PLATFORM_TALKCLOUD = "talk_cloud";
  public static final String LIVE_PLATFORM_ZOOM = "zoom";
  public static final String LIVE_PLATFORM_AOC = "aoc";
  public static final String LIVE_PLATFORM_ASC = "asc";
  private static final String AI_VIDEO_DURATION="ai_video_duration";
  protected String courseId;
  protected boolean hasFinished;
  protected boolean theLastLesson;
  protected boolean enhancedLesson;
  protected String courseName;
  protected String displayName;
  protected String displayTime;
  protected String lessonType;
  protected String roomId;
  private String roomPassword;
  protected String state;
  protected String resourceId;
  protected String homeworkId;
  protected String videoRecordingState;
  protected String videoRecordingUrl;
  protected String teacherReportUrl;
  protected String teacherReportState;
  protected String previewedAt; // 课程预习时间
  protected String danmuFileUrl;
  protected String coursewarePreviewedTime;
  private String source; // 课程来源
  protected String livePlatform; // 课程所使用平台
  protected String type;
  protected String clazzId;

  protected String courseCover;

  protected String commentTeacherStatus;

  protected String commentTeacherUrl;

  /**
   * Read only for its teach plan, by getStudyPlan and hasStudyPlan; both treat a null payload as
   * no plan.
   */
  private LessonPayload payload;

  // AI报告
  protected String aiReportState;

  /**
   * isLessonFinished parses this only when it is non-empty.
   */
  protected String lessonFinishedAt;

  protected String checkInState; // 课堂签到状态

  protected String kjUrl;

  protected String kjkpUrl;

  protected List<String> coursewareUnitUuids;

  /**
   * Treated as ordered segments: getAOTDisplayTimeDesc takes the first segment's start and the
   * last segment's end as the lesson's span, and lists each segment's minutes separately.
   */
  protected List<AOTLessonTime> lessonTime;

  protected String joinUrl;

  protected String interestPreviewReportUrl;

  protected List<Teacher> teachers;

  private String lessonId;

  /**
   * An empty or null startTime makes isLessonStarted false and the remaining seconds zero.
   */
  private String startTime;

  /**
   * An empty or null endTime makes isLessonEnded false.
   */
  private String endTime;

  // 是否过期
  private boolean expired;

  private boolean zoomOEM;

  private String lessonArrangementType;

  protected boolean canEnterClassroom; // 判断该Lesson是否能进教室

  /**
   * With a null interact, both entry thresholds are -1 and both entry flags are false, so the live
   * enter bar and button stay hidden and disabled.
   */
  protected AOTInteract interact;

  protected String attendMode;

  protected AOTEnhanced lessonSplit;

  public String getLessonId() {
    return lessonId;
  }

  /**
   * ASC_AI lessons are never reported as the last lesson, whatever the server's theLastLesson flag
   * says.
   */
  public boolean isTheLastLesson() {
    if ("ASC_AI".equalsIgnoreCase(lessonType)) {
      return false;
    }
    return theLastLesson;
  }

  /** 是否是预占座课程 */
  public boolean isLessonBooking() {
    return LESSON_ARRANGEMENT_TYPE_BOOKING.equalsIgnoreCase(lessonArrangementType);
  }

  /** 本节课是否是强化次 */
  public boolean isEnhancedLesson() {
    return enhancedLesson;
  }

  /**
   * Identity is the resourceId, not lessonId, so setResourceId changes what getId returns.
   */
  @Override
  public String getId() {
    return resourceId;
  }

  public String getResourceId() {
    return resourceId;
  }

  public void setResourceId(String id) {
    resourceId = id;
  }

  public String getCourseId() {
    return courseId;
  }

  public String getCourseName() {
    return courseName;
  }

  public boolean isHasFinished() {
    return hasFinished;
  }

  public boolean isExpired() {
    return expired;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getDisplayTime() {
    return displayTime;
  }

  /**
   * lessonType must not be null, since a switch on a null String throws NullPointerException; an
   * unknown type yields an empty string. For the five school and tutoring types the label depends
   * on the platform: aoc gives wisdom_lesson and any other platform gives video_lesson.
   */
  public String getLessonTypeDesc() {
    switch (lessonType) {
      case "ONLINE_TUTORING":
      case "ACC":
      case "ASC_BROADCAST":
      case "PUBLIC_SCHOOL":
      case "LOCAL_SCHOOL":
        if (isAocLesson()) {
          return App.getAppContext().getString(R.string.wisdom_lesson);
        } else {
          return App.getAppContext().getString(R.string.video_lesson);
        }
      case "ABC":
        return App.getAppContext().getString(R.string.dual_teacher_course);
      case "ABSC":
        return App.getAppContext().getString(R.string.ai_dual_teacher_course);
      case "MIXED": // 混合翻转
      case "OFFLINE":
        return App.getAppContext().getString(R.string.wisdom_course);
      case "COMMON_HOMEWORK":
      case "CHINESE_HOMEWORK":
        return App.getAppContext().getString(R.string.practice_text);
      case "COMMON_SPOKEN_HOMEWORK":
      case "SIMULATION_SPOKEN_HOMEWORK":
        return App.getAppContext().getString(R.string.top_oral);
      case "RECITE_TEXT_HOMEWORK":
        return App.getAppContext().getString(R.string.recite_text);
      case "ASC_AI":
        return App.getAppContext().getString(R.string.ai_lesson);
      default:
        return "";
    }
  }

  /**
   * Needs both a status of havent_commented or commented and a non-empty URL; comment_expired or a
   * missing URL returns false.
   */
  public boolean isCanCommentTeacher() {
    return (COMMENT_TEACHER_HAVENT.equals(commentTeacherStatus)
            || COMMENT_TEACHER_COMMENTED.equals(commentTeacherStatus))
        && !TextUtils.isEmpty(commentTeacherUrl);
  }

  public String getCommentTeacherUrl() {
    return commentTeacherUrl;
  }

  public String getCommentTeacherStatus() {
    return commentTeacherStatus;
  }

  /**
   * Unlike isCanCommentTeacher, this also shows expired items and ignores the URL, but only while
   * the comment_teacher preference is "on". The preference is read as "off" when unset.
   */
  public boolean isCommentTeacherItemVisible() {
    boolean enableTeacherComment =
        "on".equals(Preferences.getString("comment_teacher", "off"));
    return enableTeacherComment
        && (COMMENT_TEACHER_HAVENT.equals(commentTeacherStatus)
            || COMMENT_TEACHER_COMMENTED.equals(commentTeacherStatus)
            || COMMENT_TEACHER_EXPIRED.equals(commentTeacherStatus));
  }

  public String getCourseCover() {
    return courseCover;
  }

  /**
   * 存于payload字段的{@link LessonTeachPlan}
   *
   * @return LessonTeachPlan
   */
  public LessonTeachPlan getStudyPlan() {
    if (payload == null) return null;
    return payload.getTeachPlan();
  }

  /**
   * True only when the plan has both a non-empty courseId and a non-empty clazzId; getStudyPlan
   * can still return a plan when this is false.
   */
  public boolean hasStudyPlan() {
    if (payload == null) return false;
    LessonTeachPlan plan = payload.getTeachPlan();
    if (plan == null) return false;
    String courseId = plan.getCourseId();
    String clazzId = plan.getClazzId();
    return courseId != null && courseId.length() > 0 && clazzId != null && clazzId.length() > 0;
  }

  public String getKjkpUrl() {
    return kjkpUrl;
  }

  public List<String> getKjUrlWithUUids() {
    return coursewareUnitUuids;
  }

  /**
   * Only a null time counts as not previewed; any non-null value counts as previewed.
   */
  public boolean isKjUrlWithUUidPreviewedAt() {
    return coursewarePreviewedTime != null;
  }

  public String getPreviewedAt() {
    return previewedAt;
  }

  public String getDanmuFileUrl() {
    return danmuFileUrl;
  }

  public String getRoomId() {
    return roomId;
  }

  public String getRoomPassword() {
    return roomPassword;
  }

  public String getState() {
    return state;
  }

  public String getSource() {
    return source;
  }

  public String getLivePlatform() {
    return livePlatform;
  }

  public String getVideoRecordingState() {
    return videoRecordingState;
  }

  public String getVideoRecordingUrl() {
    return videoRecordingUrl;
  }

  public String getTeacherReportState() {
    return teacherReportState;
  }

  public String getTeacherReportUrl() {
    return teacherReportUrl;
  }

  public String getHomeworkId() {
    return homeworkId;
  }

  public List<Teacher> getTeachers() {
    return teachers;
  }

  /**
   * First entry of teachers, or null when the list is null or empty.
   */
  public Teacher getTeacher() {
    if (getTeachers() != null && !getTeachers().isEmpty()) {
      return getTeachers().get(0);
    }
    return null;
  }

  public boolean isCancelled() {
    return STATE_CANCEL.equals(state);
  }

  /**
   * Order matters: the emptiness check runs before AppConfig.parse, so an empty lessonFinishedAt
   * returns false without being parsed. The finish time must be strictly before now.
   */
  private boolean isLessonFinished() {
    return (CHECK_IN_STATE_NORMAL.equalsIgnoreCase(checkInState)
            || CHECK_IN_STATE_LATE.equalsIgnoreCase(checkInState))
        && StringUtils.isNotEmpty(lessonFinishedAt)
        && AppConfig.parse(lessonFinishedAt).isBefore(TimeUtils.now());
  }

  /** 课程是否已经结束 */
  public boolean isLessonEnded() {
    // Without an end time the lesson never counts as ended.
    if (StringUtils.isEmpty(endTime)) {
      return false;
    }
    DateTime currentTime = TimeUtils.now();
    return AppConfig.parse(endTime).isBefore(currentTime);
  }

  /**
   * Without a start time, now is compared with itself, and because isBefore is strict the result
   * is false. Otherwise the result is true once startTime is strictly in the past.
   */
  public boolean isLessonStarted() {
    ReadableInstant currentTime = TimeUtils.now();
    return (StringUtils.isNotEmpty(startTime) ? AppConfig.parse(startTime) : currentTime)
        .isBefore(currentTime);
  }

  public boolean isLiveAttendMode() {
    return ATTEND_MODE_LIVE.equalsIgnoreCase(attendMode);
  }

  public String getAttendMode() {
    return attendMode;
  }

  public boolean isCanEnterClassroom() {
    return canEnterClassroom;
  }

  /**
   * Uses exact, case-sensitive matches. Null, any LEAVE state, FAILURE, ERROR_RECORD and
   * NONE_RECORD all count as absent; only NORMAL, LATE and BLANK do not.
   */
  public boolean isAbsent() {
    return !CHECK_IN_STATE_NORMAL.equals(checkInState)
        && !CHECK_IN_STATE_LATE.equals(checkInState)
        && !CHECK_IN_STATE_BLANK.equals(checkInState);
  }

  public boolean isLeaved() {
    return CHECK_IN_STATE_LEAVE.equalsIgnoreCase(checkInState)
        || CHECK_IN_STATE_LEAVE_ALO7.equalsIgnoreCase(checkInState)
        || CHECK_IN_STATE_LEAVE_HQ.equalsIgnoreCase(checkInState)
        || CHECK_IN_STATE_LEAVE_PARENT.equalsIgnoreCase(checkInState);
  }

  /**
   * True only for ASC_AI lessons attended in ON_DEMAND mode, with both values compared ignoring
   * case.
   */
  public boolean isASCVodLesson() {
    return isASCAILesson() && ATTEND_MODE_ON_DEMAND.equalsIgnoreCase(attendMode);
  }

  public boolean isAocLesson() {
    return LIVE_PLATFORM_AOC.equalsIgnoreCase(livePlatform);
  }

  public boolean isASCAILesson() {
    return "ASC_AI".equalsIgnoreCase(lessonType);
  }

  /**
   * Every type except ACC supports the emergency help entry, including a null lessonType.
   */
  public boolean supportShowEmergencyHelp() {
    return !"ACC".equalsIgnoreCase(lessonType);
  }

  public boolean isZoomLesson() {
    return LIVE_PLATFORM_ZOOM.equalsIgnoreCase(livePlatform);
  }

  public boolean isZoomOEM() {
    return zoomOEM;
  }

  public String getCheckInState() {
    return checkInState;
  }

  public String getJoinUrl() {
    return joinUrl;
  }

  public String getInterestPreviewReportUrl() {
    return interestPreviewReportUrl;
  }

  /**
   * Threshold taken from interact, or -1 when there is no interact. isLiveEnterButtonEnabled
   * compares it with getLiveLessonStartRemainingSeconds.
   */
  public long getLiveEnableEnterClassButtonTime() {
    if (interact == null) {
      return -1;
    }
    return interact.getEnableEnterClassButtonTime();
  }

  public long getLiveShowEnterClassBarTime() {
    if (interact == null) {
      return -1;
    }
    return interact.getShowEnterClassBarTime();
  }

  /**
   * Rounds up to whole seconds. A start 1500 ms ahead gives ceil(1.5) = 2, a start 1500 ms past
   * gives ceil(-1.5) = -1, and an empty startTime gives 0.
   */
  public int getLiveLessonStartRemainingSeconds() {
    BaseDateTime now = TimeUtils.now();
    BaseDateTime startingTime =
        TextUtils.isEmpty(startTime) ? now : AppConfig.parse(startTime);
    double remaining = (startingTime.getMillis() - now.getMillis()) * 1.0 / 1000;
    return (int) Math.ceil(remaining);
  }

  public boolean isLiveEnableEnterClassButton() {
    if (interact == null) {
      return false;
    }
    return interact.isEnableEnterClassButton();
  }

  public boolean isLiveShowEnterClassBar() {
    if (interact == null) {
      return false;
    }
    return interact.isShowEnterClassBar();
  }

  /**
   * Visible once the remaining seconds drop to the show threshold and the flag is set. For
   * example, 300 s left with a threshold of 600 shows it, while 900 s left does not. A started
   * lesson has zero or negative remaining seconds, so it passes the first test.
   */
  public boolean isLiveEnterButtonVisible() {
    return this.getLiveLessonStartRemainingSeconds() <= this.getLiveShowEnterClassBarTime()
        && this.isLiveShowEnterClassBar();
  }

  /**
   * Same test as visibility, but against the enable threshold and flag, so the button can be shown
   * yet still disabled.
   */
  public boolean isLiveEnterButtonEnabled() {
    return this.getLiveLessonStartRemainingSeconds() <= this.getLiveEnableEnterClassButtonTime()
        && this.isLiveEnableEnterClassButton();
  }

  /**
   * Only an exact, case-sensitive "ABC" lessonType counts.
   */
  public boolean isDualTeacherCourse() {
    return "ABC".equals(getLessonType());
  }

  public String getLessonType() {
    return lessonType;
  }

  public AOTInteract getInteract() {
    return interact;
  }

  /**
   * Switches on type, not lessonType, and offers a smaller set of labels. type must not be null,
   * and unknown types give an empty string.
   */
  public String getCourseTypeDesc() {
    switch (this.type) {
      case "ABSC":
        return App.getAppContext().getString(R.string.ai_dual_teacher_course);
      case "AOFC":
        return App.getAppContext().getString(R.string.wisdom_course);
      case "HOMEWORK":
        return App.getAppContext().getString(R.string.practice_text);
      case "PUBLIC_SCHOOL":
      case "ACC":
      case "ASC_BROADCAST":
      case "ONLINE_TUTORING":
      case "LOCAL_SCHOOL":
        return App.getAppContext().getString(R.string.video_lesson);
      case "ASC_AI":
        return App.getAppContext().getString(R.string.ai_lesson);
      default:
        return "";
    }
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getType() {
    return type;
  }

  public String getClazzId() {
    return clazzId;
  }

  public String getStartTime() {
    return startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  /**
   * The Boolean is unboxed into the primitive field, so passing null throws NullPointerException.
   */
  public void setHasFinished(Boolean hasFinished) {
    this.hasFinished = hasFinished;
  }

  public String getAiReportState() {
    return aiReportState;
  }

  public boolean isRecognizedVideoRecordingState() {
    return VIDEO_MAKING_COMPLETE.equalsIgnoreCase(videoRecordingState)
        || VIDEO_MAKING.equalsIgnoreCase(videoRecordingState)
        || VIDEO_NO.equalsIgnoreCase(videoRecordingState);
  }

  public boolean isRecognizedTeacherReportState() {
    return TEACHER_REPORT_SUCCESS.equalsIgnoreCase(teacherReportState)
        || TEACHER_REPORT_RUNNING.equalsIgnoreCase(teacherReportState)
        || TEACHER_REPORT_FAILED.equalsIgnoreCase(teacherReportState);
  }

  /**
   * Accepts success, running and failed, ignoring case; skipped, null and any other value are not
   * recognised.
   */
  public boolean isRecognizedAiReportState() {
    return AI_REPORT_SUCCESS.equalsIgnoreCase(aiReportState)
        || AI_REPORT_RUNNING.equalsIgnoreCase(aiReportState)
        || AI_REPORT_FAILED.equalsIgnoreCase(aiReportState);
  }

  /**
   * Post-class content opens when the lesson is finished by check-in or past its end time, and
   * only while entering the classroom is no longer allowed.
   */
  public boolean shouldEnablePostClassContent() {
    return (isLessonFinished() || isLessonEnded()) && !isCanEnterClassroom();
  }

  /**
   * type must not be null. The five live-style types use the segment-based text. AOFC formats
   * startTime when it is present and otherwise falls through the break to the default. HOMEWORK
   * and every other type format displayTime: HOMEWORK with the flag false, the rest with true.
   */
  public String getDisplayTimeDesc(Context context) {
    switch (type) {
      case "PUBLIC_SCHOOL":
      case "ASC_AI":
      case "ACC":
      case "ONLINE_TUTORING":
      case "ASC_BROADCAST":
        return getAOTDisplayTimeDesc(context);
      case "AOFC":
        if (startTime != null) {
          return DateUtils2.formatTime(context, startTime, false);
        }
        break;
      case "HOMEWORK":
        return DateUtils2.formatTime(context, displayTime, false);
    }
    return DateUtils2.formatTime(context, displayTime, true);
  }

  /**
   * 格式化上课时间
   *
   * @return 该节课上课时间的文案描述
   */
  protected String getAOTDisplayTimeDesc(Context context) {
    // Falls back to formatting displayTime when there are no segments or when the first start or
    // the last end is null.
    if (lessonTime != null && lessonTime.size() > 0) {
      String firstLessonStartTime = lessonTime.get(0).getStartTime();
      String lastLessonEndTime = lessonTime.get(lessonTime.size() - 1).getEndTime();
      if (firstLessonStartTime != null && lastLessonEndTime != null) {
        try {
          // Parsed up front so that a bad first start or last end string throws into the catch
          // below, which leads to the displayTime fallback.
          AbstractDateTime formatStartDate = AppConfig.parse(firstLessonStartTime);
          AbstractDateTime formatEndDate = AppConfig.parse(lastLessonEndTime);

          // Builds the duration part from each segment's seconds, integer-divided into minutes and
          // joined with "+". Segments of 2700 s and 1530 s give "45+25", and a segment of 59 s
          // gives 0.
          StringBuilder durationBuilder = new StringBuilder();
          for (int i = 0; i < lessonTime.size(); i++) {
            long durationSeconds = lessonTime.get(i).getDisplayDurationSeconds();
            long durationMinute = durationSeconds / 60;
            if (i > 0) {
              durationBuilder.append("+");
            }
            durationBuilder.append(durationMinute);
          }
          // 直播上课模式不展示结束时间
          if (isLiveAttendMode()) {
            String[] elements = {
              DateUtils2.formatTime(context, firstLessonStartTime, true),
              String.format(
                  context.getString(R.string.course_start_time_with_space), durationBuilder)
            };
            return StringUtils.join(elements);
          }
          // Picks the end-time format by how far the span reaches. The same day gives
          // next_course_end_time_format, the same year but another day or month gives
          // MM_dd_HH_mm_format, and another year formats the end the same way as the start.
          if (formatStartDate.getYear() == formatEndDate.getYear()) {
            if (formatStartDate.getMonthOfYear() == formatEndDate.getMonthOfYear()) {
              if (formatStartDate.getDayOfMonth() == formatEndDate.getDayOfMonth()) {
                String[] pattern = {
                  DateUtils2.formatTime(context, firstLessonStartTime, true),
                  "-",
                  AppConfig.parse(lastLessonEndTime)
                      .toString(context.getString(R.string.next_course_end_time_format)),
                  String.format(
                      context.getString(R.string.course_start_time_with_space), durationBuilder)
                };
                return StringUtils.join(pattern);
              } else {
                String[] pattern = {
                  DateUtils2.formatTime(context, firstLessonStartTime, true),
                  "-",
                  AppConfig.parse(lastLessonEndTime)
                      .toString(context.getString(com.alvivel.android.dubbing.R.string.MM_dd_HH_mm_format)),
                  String.format(
                      context.getString(R.string.course_start_time_with_space), durationBuilder)
                };
                return StringUtils.join(pattern);
              }
            } else {
              String[] pattern = {
                DateUtils2.formatTime(context, firstLessonStartTime, true),
                "-",
                AppConfig.parse(lastLessonEndTime)
                    .toString(context.getString(com.alvivel.android.dubbing.R.string.MM_dd_HH_mm_format)),
                String.format(
                    context.getString(R.string.course_start_time_with_space), durationBuilder)
              };
              return StringUtils.join(pattern);
            }
          } else {
            String[] elements = {
              DateUtils2.formatTime(context, firstLessonStartTime, true),
              "-",
              DateUtils2.formatTime(context, lastLessonEndTime, true),
              String.format(
                  context.getString(R.string.course_start_time_with_space), durationBuilder)
            };
            return StringUtils.join(elements);
          }
        } catch (Exception ignore) {
          // 解析异常时忽略，返回displayTime的格式化结果
        }
      }
    }
    // Reached when segments are missing or incomplete, or when any parse or format step threw.
    return DateUtils2.formatTime(context, displayTime, true);
  }
}
