package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * A day of the timetable that has lessons.
 */
public class LessonOverViewInfo extends BaseJsonModel {

    private static final long serialVersionUID = 7416519542693591372L;

    private String datetime;

    public String getDatetime() {
        return datetime;
    }
}
