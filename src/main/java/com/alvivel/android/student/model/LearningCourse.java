/*
 * Holds one course entry parsed from JSON and turns its raw fields into values for display. Lesson
 * counts give a completion status string. The type, source, hasOnlineLesson, businessType and
 * livePlatform fields together choose a localized course-type label. A static helper formats a
 * start and end time string as a date range. The label strings come from the application context,
 * while the time helper uses the Context passed to it. This class has no database mapping.
 */
package com.alvivel.android.student.model;

import android.content.Context;
import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;

import com.google.gson.annotations.SerializedName;

import config.AppConfig;

import org.joda.time.base.AbstractDateTime;

import org.joda.time.DateTime;

import util.DateUtils2;

public class LearningCourse extends BaseJsonModel implements ITypeBean {

    private static final long serialVersionUID = 8340748080200195212L;
    /** AOC直播平台 */
    public static final String LIVE_PLATFORM_AOC = "aoc";
    private String clazzId;

    private String clazzType;
    private String courseCover;
    private String courseId;
    // 课程名
    private String courseName;
    // 结束时间
    private String endTime;
    // 完成课程数
    private int finishedLessons;
    private String firstTime;

    private String source;
    // 开始时间
    private String startTime;
    // 总课程数
    private int totalLessons;
    // 课程类型
    private String type;

    /**
     * Read and written through isHasAbcLesson and setHasAbcLesson, and used by nothing else here.
     */
    private boolean hasAbcLesson;

    /**
     * Set only from JSON because it has no setter. It is one of the two conditions in
     * isLessonPlan.
     */
    private boolean hasOnlineLesson;

    // 直播平台
    private String livePlatform;

    /**
     * The JSON key courseType is stored here and not in type. The type field comes from its own
     * key, so the two can differ.
     */
    @SerializedName("courseType")
    private String aofcCourseType;

    /**
     * Consulted only when type is STUDY_PLAN and isLessonPlan holds, to pick between the AI and
     * video lesson labels.
     */
    private String businessType;

    public String getAOFCCourseType() {
        return aofcCourseType;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzType() {
        return clazzType;
    }

    public String getCourseCover() {
        return courseCover;
    }

    /**
     * Gives "uncomplete" when some lessons remain, "complete" when finished is at least total, and
     * "unknow" when there is no positive total. Callers must compare against these exact strings.
     * For example, 4 of 10 gives "uncomplete", 10 or 12 of 10 gives "complete", and any count with
     * a total of 0 gives "unknow".
     */
    public String getCourseFinishStatus() {
        int totalLessons = getTotalLessons();
        int finishedLessons = getFinishedLessons();
        // A total of zero or below means the counts can't say anything, so finishedLessons is not
        // looked at.
        if (totalLessons > 0) {
            if (finishedLessons < totalLessons) {
                return "uncomplete";
            } else {
                return "complete";
            }
        } else {
            return "unknow";
        }
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    /** 返回课程类型的描述字符串 */
    public String getCourseTypeDesc() {
        // A switch on a String calls hashCode, so a null type throws NullPointerException here.
        // The case labels match exactly, unlike the case-insensitive checks in isLessonPlan and
        // isAOCLivePlatform.
        switch (type) {
            // A STUDY_PLAN entry that is a lesson plan gets the AI label only when businessType
            // equals ASC_AI, ignoring case. Otherwise it gets the video label. For example, source
            // "study_plan", hasOnlineLesson true and a null businessType give video_lesson. With
            // hasOnlineLesson false, the label is study_plan.
            case "STUDY_PLAN":
                if (isLessonPlan()) {
                    if ("ASC_AI".equalsIgnoreCase(businessType)) {
                        return App.getAppContext().getString(R.string.ai_lesson);
                    } else {
                        return App.getAppContext().getString(R.string.video_lesson);
                    }
                } else {
                    return App.getAppContext().getString(R.string.study_plan);
                }
            case "ASC_AI":
                return App.getAppContext().getString(R.string.ai_lesson);
            case "HOMEWORK":
                return App.getAppContext().getString(R.string.practice_text);
            case "PUBLIC_SCHOOL":
            // These five types share one rule: a livePlatform of "aoc" in any case gives
            // wisdom_lesson, and a null or other platform gives video_lesson.
            case "LOCAL_SCHOOL":
            case "ASC_BROADCAST":
            case "ACC":
            case "ONLINE_TUTORING":
                if (isAOCLivePlatform()) {
                    return App.getAppContext().getString(R.string.wisdom_lesson);
                } else {
                    return App.getAppContext().getString(R.string.video_lesson);
                }
            case "ABSC":
                return App.getAppContext().getString(R.string.ai_dual_teacher_course);
            case "AOFC":
                return App.getAppContext().getString(R.string.wisdom_course);
            // Any type not listed yields an empty label instead of an error.
            default:
                return "";
        }
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFinishedLessons() {
        return finishedLessons;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getLivePlatform() {
        return livePlatform;
    }

    public String getSource() {
        return source;
    }

    public String getStartTime() {
        return startTime;
    }

    /** 返回课程时间 */
    public static String getTimeDesc(final Context context, String startTime, String endTime) {
        // The current time is taken once and used only for the start-year check.
        final AbstractDateTime dateNow = DateTime.now();
        String timeDesc = "";
        try {
            // Null or empty strings count as absent and are never passed to the parser.
            AbstractDateTime dateStart = TextUtils.isEmpty(startTime) ? null : AppConfig.parseDate(startTime);
            AbstractDateTime dateEnd = TextUtils.isEmpty(endTime) ? null : AppConfig.parseDate(endTime);
            if (dateStart != null && dateEnd != null) {
                int startYear = dateStart.getYear();
                int nowYear = dateNow.getYear();
                int endYear = dateEnd.getYear();
                // When the start year is not the current year, both dates are shown with years.
                // The check looks only at the start date.
                if (startYear != nowYear) {
                    timeDesc =
                            context.getString(
                                    R.string.star_end_time,
                                    dateStart.toString(context.getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format)),
                                    dateEnd.toString(context.getString(com.alvivel.android.commonlib.R.string.yyyy_MM_dd_format)));
                } else {
                    // Here the start is in the current year. An end date in a later year, or a
                    // different month, gives a month-day range with no years shown.
                    if (startYear != endYear) {
                        timeDesc =
                                context.getString(
                                        R.string.star_end_time,
                                        dateStart.toString(context.getString(com.alvivel.android.dubbing.R.string.MM_dd_format)),
                                        dateEnd.toString(context.getString(com.alvivel.android.dubbing.R.string.MM_dd_format)));
                    } else if (dateStart.getMonthOfYear() != dateEnd.getMonthOfYear()) {
                        timeDesc =
                                context.getString(
                                        R.string.star_end_time,
                                        dateStart.toString(context.getString(com.alvivel.android.dubbing.R.string.MM_dd_format)),
                                        dateEnd.toString(context.getString(com.alvivel.android.dubbing.R.string.MM_dd_format)));
                    } else {
                        // Year and month already match, so equal days mean a single day. That day
                        // is formatted by DateUtils2 from the raw startTime string, not from the
                        // parsed date.
                        if (dateStart.getDayOfMonth() == dateEnd.getDayOfMonth()) {
                            timeDesc = DateUtils2.formatDate(context, startTime, false);
                        } else {
                            timeDesc =
                                    context.getString(
                                            R.string.star_end_time,
                                            dateStart.toString(context.getString(com.alvivel.android.dubbing.R.string.MM_dd_format)),
                                            dateEnd.toString(context.getString(com.alvivel.android.dubbing.R.string.MM_dd_format)));
                        }
                    }
                }
            } else if (dateStart != null) {
                // With only a start time, the single start date is shown. With only an end time,
                // or neither, the result stays empty.
                timeDesc = DateUtils2.formatDate(context, startTime, false);
            }
        } catch (Exception e) {
        }
        // Any exception from parsing or formatting is swallowed before timeDesc is assigned, so a
        // bad time string gives an empty string instead of a crash.
        return timeDesc;
    }

    public int getTotalLessons() {
        return totalLessons;
    }

    public String getType() {
        return type;
    }

    /**
     * The comparison ignores case, so "AOC" and "aoc" both match. A null livePlatform gives false.
     */
    public boolean isAOCLivePlatform() {
        return LIVE_PLATFORM_AOC.equalsIgnoreCase(livePlatform);
    }

    public boolean isHasAbcLesson() {
        return hasAbcLesson;
    }

    /**
     * Needs both a source equal to STUDY_PLAN, ignoring case, and hasOnlineLesson set. Either one
     * alone gives false.
     */
    public boolean isLessonPlan() {
        return "STUDY_PLAN".equalsIgnoreCase(source) && hasOnlineLesson;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public void setClazzType(String clazzType) {
        this.clazzType = clazzType;
    }

    public void setCourseCover(String courseCover) {
        this.courseCover = courseCover;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFinishedLessons(int finishedLessons) {
        this.finishedLessons = finishedLessons;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setHasAbcLesson(boolean hasAbcLesson) {
        this.hasAbcLesson = hasAbcLesson;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotalLessons(int totalLessons) {
        this.totalLessons = totalLessons;
    }

    public void setType(String type) {
        this.type = type;
    }
}
