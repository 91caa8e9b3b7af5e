/*
 * A model of one course in a class's study plan, parsed from JSON. It holds the class and course
 * identifiers, the course name and a completion percentage, with plain getters and setters.
 */
package com.alvivel.android.student.studyplan.model;

import com.alvivel.android.library.model.BaseJsonModel;

public class StudyPlan extends BaseJsonModel {
    private String clazzType;
    private String clazzId;
    private String courseId;
    private String courseName;
    private int finishRate;

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzType() {
        return clazzType;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getFinishRate() {
        return finishRate;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public void setClazzType(String clazzType) {
        this.clazzType = clazzType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setFinishRate(int finishRate) {
        this.finishRate = finishRate;
    }

    /**
     * Uses the course id as the model id; String.valueOf turns a null courseId into the text
     * "null" instead of returning null.
     */
    @Override
    public String getId() {
        return String.valueOf(courseId);
    }
}
