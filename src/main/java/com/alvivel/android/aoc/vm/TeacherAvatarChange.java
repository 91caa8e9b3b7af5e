package com.alvivel.android.aoc.vm;

/** The "teacherAvatarChange" command: whether the teacher's video is expanded. */
public class TeacherAvatarChange {
    private boolean isExpand;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
