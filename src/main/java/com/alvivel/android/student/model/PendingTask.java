/*
 * Models a pending task from JSON resources of type "tasks". It holds name, publish time, course
 * and homework ids, a type string, a URL, a permission flag, and visa-related data. Behaviour
 * hangs on the type string: three predicates sort a task into extended unit, homework, or possibly
 * visa-gated by comparing type against the TYPE_ constants. Public key constants repeat the JSON
 * names used in the annotations.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Type("tasks")
public class PendingTask extends BaseModel {
    /**
     * These match the SerializedName values below, so code that reads raw JSON can share them.
     */
    public static final String FIELD_COURSE_ID = "course_id";
    public static final String FIELD_COURSE_NAME = "course_name";
    public static final String FIELD_HOMEWORK_ID = "homework_id";
    public static final String FIELD_PUBLISH_TIME = "publish_time";

    /**
     * Two values are upper-case; isMayNeedVisa compares ignoring case, but isSupportedExtendUnit
     * and isHomeWork use exact equals, so a type of "NORMAL" counts as visa-gated but not as
     * homework.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_KEJIAN = "kejian_unit";
    public static final String TYPE_MOVIE = "movie_unit";
    public static final String FINISH_RATE = "finish_rate";
    public static final String TYPE_AWJ_POINT = "awj_point";
    public static final String TYPE_AWJ_HOMEWORK = "awj_homework";
    public static final String TYPE_COMMON_SPOKEN_HOMEWORK = "COMMON_SPOKEN_HOMEWORK";
    public static final String TYPE_SIMULATION_SPOKEN_HOMEWORK = "SIMULATION_SPOKEN_HOMEWORK";
    private static final long serialVersionUID = -2688922473978264185L;

    private String name;
    @SerializedName("publish_time")
    private String publishTime;
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("homework_id")
    private String homeworkId;

    private String type;
    private String url;
    /**
     * Backs the getId and setId overrides of the base model.
     */
    private String id;
    @SerializedName("has_permission")
    private boolean hasPermission;
    @SerializedName("visa_icon_type")
    private String visaIconType;
    @SerializedName("accessible_visas")
    private List<String> accessibleVisas;
    @SerializedName("accessible_add_on_visas")
    private List<String> accessibleAddOnVisas;

    public List<String> getAccessibleVisas() {
        return accessibleVisas;
    }

    public void setAccessibleVisas(List<String> accessibleVisas) {
        this.accessibleVisas = accessibleVisas;
    }

    public List<String> getAccessibleAddOnVisas() {
        return accessibleAddOnVisas;
    }

    public void setAccessibleAddOnVisas(List<String> accessibleAddOnVisas) {
        this.accessibleAddOnVisas = accessibleAddOnVisas;
    }

    public String getVisaIconType() {
        return visaIconType;
    }

    public void setVisaIconType(String visaIconType) {
        this.visaIconType = visaIconType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getName() {
        return name;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * PendingTaskType declares no retention or targets, so the default CLASS retention applies and
     * it performs no value check at runtime.
     */
    @PendingTaskType
    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }


    public boolean isSupportedExtendUnit() {
        // The constant is the receiver, so a null type gives false rather than throwing.
        return TYPE_KEJIAN.equals(type) || TYPE_MOVIE.equals(type);
    }

    public boolean hasPermission(){
        return hasPermission;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setType(@PendingTaskType String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public boolean isHomeWork() {
        // True only for exactly "awj_homework" or "normal"; a null type gives false.
        return TYPE_AWJ_HOMEWORK.equals(type) || TYPE_NORMAL.equals(type);
    }

    public boolean isMayNeedVisa() {
        // Example: "common_spoken_homework" matches ignoring case, while "awj_homework" does not,
        // even though isHomeWork accepts it.
        return TYPE_SIMULATION_SPOKEN_HOMEWORK.equalsIgnoreCase(type)
                || TYPE_COMMON_SPOKEN_HOMEWORK.equalsIgnoreCase(type) || TYPE_NORMAL.equalsIgnoreCase(type);
    }

    /**
     * The interface Pending task type.
     */
    public @interface PendingTaskType {
    }
}
