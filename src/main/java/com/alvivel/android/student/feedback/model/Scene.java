package com.alvivel.android.student.feedback.model;

/**
 * A problem scene the user can report feedback under: its code and display text.
 */
public class Scene {

    private int code;
    private String value;

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
