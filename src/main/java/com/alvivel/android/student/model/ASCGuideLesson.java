package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * The guide lesson created for a user who starts with AI lessons.
 */
public class ASCGuideLesson extends BaseJsonModel {

    private static final long serialVersionUID = -4432104937963624807L;

    private String lessonId;

    public String getLessonId() {
        return lessonId;
    }
}
