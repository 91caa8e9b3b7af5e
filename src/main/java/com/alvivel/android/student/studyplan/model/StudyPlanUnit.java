/*
 * Models one unit of a class's study plan parsed from JSON: identifiers, course, name, cover,
 * description, release status, finish rate, business type, timing strings, and online-lesson,
 * expiry and lock flags. Status helpers derive released and finished state from the status code.
 * getLessonTypeDesc maps the business type to a localized label through the application context,
 * and getPublishDateDesc hands the raw publish date to DateUtils2 for display.
 */
package com.alvivel.android.student.studyplan.model;

import android.content.Context;

import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;

import util.DateUtils2;

public class StudyPlanUnit extends BaseJsonModel {
    /**
     * Same codes as StudyPlanTask's status constants; hasFinished and hasReleased compare status
     * against them.
     */
    public static final int STATUS_NOT_RELEASE = 1; // 未发布
    public static final int STATUS_RELEASED = 2; // 已发布
    public static final int STATUS_FINISHED = 3; // 已做完

    public static final int UNLOCK_MODE_NONE   = -1;
    public static final int UNLOCK_MODE_DEFAULT = 0;
    public static final int UNLOCK_MODE_TERMS1   = 1;
    public static final int UNLOCK_MODE_TERMS2   = 2;

    private String id;
    private String clazzId;
    /**
     * Kept as an int here, while StudyPlan keeps courseId as a String.
     */
    private int courseId;
    private String courseName;
    private String name;
    private int status;
    private String cover;
    private String description;
    private String clazzTeachPlanId;
    private int finishRate;
    private String businessType;

    private String publishDate;
    private String startTime;
    private String endTime;
    private boolean hasOnlineLesson;
    private boolean expired;
    private int lockMode;

    public String getBusinessType() {
        return businessType;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzTeachPlanId() {
        return clazzTeachPlanId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFinishRate() {
        return finishRate;
    }

    public int getLockMode() {
        return lockMode;
    }

    public String getName() {
        return name;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only STATUS_FINISHED counts; a released but unfinished unit gives false.
     */
    public boolean hasFinished() {
        return status == STATUS_FINISHED;
    }

    public boolean hasOnlineLesson() {
        return hasOnlineLesson;
    }

    /**
     * A finished unit also counts as released.
     */
    public boolean hasReleased() {
        return status == STATUS_RELEASED || status == STATUS_FINISHED;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFinishRate(int finishRate) {
        this.finishRate = finishRate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null when businessType is null and an empty string for any unmatched type, so
     * callers can tell the two cases apart. Matching is exact and case-sensitive because a String
     * switch uses equals: PUBLIC_SCHOOL gives the video_lesson text, ASC_AI gives the ai_lesson
     * text, and public_school gives an empty string.
     */
    public String getLessonTypeDesc() {
        // Shadows the description field; it holds the business type, not the unit description.
        String description = getBusinessType();
        if (description == null) {
            return null;
        }
        switch (description) {
            case "ACC":
            case "PUBLIC_SCHOOL":
            case "ASC_BROADCAST":
            case "ONLINE_TUTORING":
                return App.getAppContext().getString(R.string.video_lesson);
            case "ASC_AI":
                return App.getAppContext().getString(R.string.ai_lesson);
            default:
                return "";
        }

    }

    /**
     * Passes the unformatted publishDate string and the showMonthAndDay flag to
     * DateUtils2.formatDate, along with the given context.
     */
    public String getPublishDateDesc(Context view, boolean showMonthAndDay) {
        return DateUtils2.formatDate(view, getPublishDate(), showMonthAndDay);
    }
}
