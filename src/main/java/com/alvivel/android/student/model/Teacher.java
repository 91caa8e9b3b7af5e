/*
 * Read-only record of a lesson teacher: identity and display fields plus an introduction text, an
 * intro video value and certificate URLs. Values are only read back through getters.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.util.List;

/**
 * A teacher of a lesson, with the introduction shown on the teacher page.
 */
public class Teacher extends BaseJsonModel {

    private static final long serialVersionUID = -7789451519767580713L;

    private String id;
    private String displayName;
    private String gender;
    private String avatar;
    private String teacherIntro;
    /**
     * A separate string from the text introduction; either may be null.
     */
    private String teacherIntroVideo;
    /**
     * Null when no list was filled in, since the field has no initializer; an empty list and null
     * are different cases for callers.
     */
    private List<String> certificationUrls;

    @Override
    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Avatar image URL.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getTeacherIntro() {
        return teacherIntro;
    }

    public String getTeacherIntroVideo() {
        return teacherIntroVideo;
    }

    public List<String> getCertificationUrls() {
        return certificationUrls;
    }
}
