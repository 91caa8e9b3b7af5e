package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * Extra data attached to a lesson.
 */
public class LessonPayload extends BaseJsonModel {

    private static final long serialVersionUID = 2125447005919604567L;

    /**
     * The study plan the lesson belongs to, null for a lesson outside any plan.
     */
    private LessonTeachPlan teachPlan;

    public LessonTeachPlan getTeachPlan() {
        return teachPlan;
    }
}
