package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * The study plan a lesson is taught in, with the class and course it runs for.
 */
public class LessonTeachPlan extends BaseJsonModel {

    private static final long serialVersionUID = -6950990398516389185L;

    private String planId;
    private String courseId;
    private String clazzId;
    private String clazzType;

    @Override
    public String getId() {
        return planId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public String getClazzType() {
        return clazzType;
    }
}
